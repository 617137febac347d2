/*
 * Options are gathered on the builder. forResult then adds a view-less PickFragment that carries
 * the builder and the listener. Its onCreate opens the system chooser. onActivityResult collects
 * the returned Uris, keeps the ones that pass accept and packs them with resultBundle. finish
 * answers the listener and removes the fragment.
 */
package cb

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.gallafen.mall.picture.matisse.MimeType
import com.gallafen.mall.picture.matisse.internal.entity.CaptureStrategy
import com.gallafen.mall.picture.matisse.internal.entity.Item
import com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import db.SizeFilter

/**
 * Sets up one media pick and starts it. The pick runs in the device's document picker (limited to
 * the chosen MIME types, several items when [maxSelectable] > 1); picked items that a filter
 * refuses, or beyond the maximum, are left out. The listener gets the result Bundle
 * ([KEY_SELECTION] Uris, [KEY_SELECTION_PATH] their text, [KEY_STATE_SELECTION] the picked [Item]s),
 * or null when nothing was picked or there is no activity to pick in.
 */
class PictureSelectionBuilder {
    /**
     * Unless mimeTypes is called, only JPEG and PNG are allowed.
     */
    private var mimeTypes: Set<MimeType> = MimeType.of(MimeType.JPEG, MimeType.PNG)
    private val filters = ArrayList<SizeFilter>()
    private var maxSelectable = 1
    var countable = false
        private set
    var capturable = false
        private set
    var captureStrategy: CaptureStrategy? = null
        private set
    var spanCount = 3
        private set
    var thumbnailScale = 0.5f
        private set
    var enablePreview = true
        private set
    var enableOriginal = false
        private set

    fun mimeTypes(types: Set<MimeType>): PictureSelectionBuilder = apply { mimeTypes = types }

    fun addFilter(filter: SizeFilter): PictureSelectionBuilder = apply { filters.add(filter) }

    fun countable(enable: Boolean): PictureSelectionBuilder = apply { countable = enable }

    fun capturable(enable: Boolean): PictureSelectionBuilder = apply { capturable = enable }

    fun captureStrategy(strategy: CaptureStrategy?): PictureSelectionBuilder = apply { captureStrategy = strategy }

    /**
     * A maximum below 1 is raised to 1, so 0 or -5 both allow one item.
     */
    fun maxSelectable(max: Int): PictureSelectionBuilder = apply { maxSelectable = if (max < 1) 1 else max }

    fun spanCount(count: Int): PictureSelectionBuilder = apply { spanCount = count }

    fun thumbnailScale(scale: Float): PictureSelectionBuilder = apply { thumbnailScale = scale }

    fun enablePreview(enable: Boolean): PictureSelectionBuilder = apply { enablePreview = enable }

    fun enableOriginal(enable: Boolean): PictureSelectionBuilder = apply { enableOriginal = enable }

    fun forResult(listener: IResultListener?) {
        // The pick needs a FragmentActivity to host the fragment. If the current activity is
        // missing, finishing or has saved its state, the listener gets null at once and no picker
        // is started.
        val activity = GundamEnvironmentHolder.getInstance().environment.currentActivity as? FragmentActivity
        if (activity == null || activity.isFinishing || activity.supportFragmentManager.isStateSaved) {
            listener?.onResult(null)
            return
        }
        // builder and listener are plain fields and are not part of the fragment's saved state. A
        // PickFragment that the system recreates has them null and answers null.
        val fragment = PickFragment()
        fragment.builder = this
        fragment.listener = listener
        activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
    }

    internal fun pickIntent(): Intent = Intent(Intent.ACTION_GET_CONTENT).apply {
        addCategory(Intent.CATEGORY_OPENABLE)
        val names = mimeTypes.map { it.mimeTypeName }.toTypedArray()
        type = if (names.size == 1) names[0] else "*/*"
        putExtra(Intent.EXTRA_MIME_TYPES, names)
        // Multiple selection is offered only when more than one item may be kept.
        putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1)
    }

    /** The picked items that are of an allowed type, pass every filter, up to the maximum. */
    internal fun accept(context: Context, picked: List<Uri>): ArrayList<Item> {
        val result = ArrayList<Item>()
        for (uri in picked) {
            // The count covers accepted items only, so refused items do not use up the maximum.
            // With a maximum of 2 and picks A (refused), B, C and D, the result is B and C.
            if (result.size >= maxSelectable) break
            val mime = typeOf(context, uri)
            val type = MimeType.fromMime(mime)
            // An item whose MIME type matches no known MimeType (type null) is not dropped here.
            // It goes on to the filters with a null type.
            if (type != null && type !in mimeTypes) continue
            val size = sizeOf(context, uri)
            // With no filters, all() is true and every item of an allowed type is kept. Otherwise
            // each filter gets the type and the size, which is -1 when unknown.
            if (filters.all { it.accept(type, size) }) result.add(Item(mimeType = mime, contentUri = uri, size = size))
        }
        return result
    }

    /** The item's MIME type; null when its provider does not tell (or refuses to). */
    private fun typeOf(context: Context, uri: Uri): String? = try {
        context.contentResolver.getType(uri)
    } catch (e: RuntimeException) {
        null
    }

    /**
     * The size comes from the provider's OpenableColumns.SIZE column. It is -1 when there is no
     * cursor, no row, a null value, or the query throws.
     */
    private fun sizeOf(context: Context, uri: Uri): Long = try {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use { c ->
            if (c.moveToFirst() && !c.isNull(0)) c.getLong(0) else -1L
        } ?: -1L
    } catch (e: RuntimeException) {
        -1L
    }

    /** Starts the picker when attached, answers the listener and removes itself. */
    class PickFragment : Fragment() {
        internal var builder: PictureSelectionBuilder? = null
        internal var listener: IResultListener? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // A missing builder, for example after recreation, ends the pick with null instead of
            // starting a picker.
            val b = builder
            if (b == null) {
                finish(null)
                return
            }
            // If the chooser cannot be started, for example because no activity handles the
            // intent, the listener gets null rather than no answer at all.
            try {
                @Suppress("DEPRECATION")
                startActivityForResult(Intent.createChooser(b.pickIntent(), null), REQUEST_CODE)
            } catch (e: RuntimeException) {
                finish(null)
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // Results for other request codes belong to someone else and are ignored, so finish is
            // not called for them.
            if (requestCode != REQUEST_CODE) return
            val b = builder
            // Cancelling, returning no data or a lost builder all answer null.
            if (resultCode != Activity.RESULT_OK || data == null || b == null) {
                finish(null)
                return
            }
            val picked = ArrayList<Uri>()
            val clip: ClipData? = data.clipData
            // Several picks arrive in clipData. A single pick may arrive only in data, so data is
            // read only when there is no clip.
            if (clip != null) {
                for (i in 0 until clip.itemCount) clip.getItemAt(i).uri?.let { picked.add(it) }
            } else {
                data.data?.let { picked.add(it) }
            }
            val accepted = b.accept(requireContext(), picked)
            // An empty selection is reported as null, the same as a cancel, never as an empty
            // Bundle.
            finish(if (accepted.isEmpty()) null else resultBundle(accepted))
        }

        /**
         * The listener is cleared after its first answer, so a second finish call does not report
         * again. The fragment is removed only while it is still attached.
         */
        private fun finish(result: Bundle?) {
            listener?.onResult(result)
            listener = null
            if (isAdded) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    companion object {
        const val KEY_SELECTION = "extra_result_selection"
        const val KEY_SELECTION_PATH = "extra_result_selection_path"
        const val KEY_STATE_SELECTION = "state_selection"
        private const val TAG = "picture_selection"
        /**
         * Matches the chooser's result to this fragment in onActivityResult.
         */
        private const val REQUEST_CODE = 0x51C

        @JvmStatic
        fun resultBundle(items: ArrayList<Item>): Bundle = Bundle().apply {
            // Items without a contentUri are dropped from the two Uri lists but kept in
            // KEY_STATE_SELECTION, so that list can be longer than the others.
            val uris = ArrayList(items.mapNotNull { it.contentUri })
            putParcelableArrayList(KEY_SELECTION, uris)
            putStringArrayList(KEY_SELECTION_PATH, ArrayList(uris.map { it.toString() }))
            putParcelableArrayList(KEY_STATE_SELECTION, items)
        }
    }
}
