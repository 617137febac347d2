/*
 * Builds the whole viewer in code: a black FrameLayout holds a ViewPager2, a bottom label and,
 * optionally, a delete button. The urls list is the one piece of state that PicAdapter, indexLabel
 * and deleteCurrent all read. A deletion changes urls, records the removed address, publishes a
 * new result through updateResult, then rebinds the pager and relabels it. A result is set only
 * after a deletion.
 */
package com.gallafen.mall.picture.matisse.internal.ui

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.gallafen.common.imageloader.ImageUtils
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment

/**
 * The full-screen picture viewer PictureService.showPic opens: swipes through "urls" from
 * "position" (showing the "thumbnail" first where given), with the "desc" text and "n/total"
 * under it; with "showdelete" a delete button removes the shown picture. Tapping a picture
 * closes the viewer. Its result carries "urls" (what is left) and "deleted" (what was removed).
 */
class DefaultBrowsePicFragment : BaseFragment() {
    /**
     * The live list of pages; the adapter's count and the "n/total" label both follow it, so
     * removing an entry shrinks both.
     */
    private val urls = ArrayList<String>()
    /**
     * Removed addresses in the order they were deleted; it only grows.
     */
    private val deleted = ArrayList<String>()
    /**
     * Looked up by page position; a missing or empty entry means no thumbnail is loaded first.
     */
    private var thumbnails: List<String> = emptyList()
    private var pager: ViewPager2? = null
    private var indexText: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = bundleArguments ?: Bundle()
        // Cleared first so that a recreated view does not append a second copy of the arguments to
        // the list.
        urls.clear()
        urls.addAll(args.getStringArrayList("urls") ?: arrayListOf())
        thumbnails = args.getStringArrayList("thumbnail") ?: emptyList()
        val context = requireContext()
        val root = FrameLayout(context).apply { setBackgroundColor(Color.BLACK) }
        val viewPager = ViewPager2(context)
        viewPager.adapter = PicAdapter()
        // -1 is MATCH_PARENT, so the pager fills the root, and the label and button are drawn over
        // it.
        root.addView(viewPager, FrameLayout.LayoutParams(-1, -1))
        val bottom = TextView(context).apply {
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            setPadding(24, 24, 24, 48)
        }
        // Full width, wrap-content height, pinned to the bottom edge.
        root.addView(bottom, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        indexText = bottom
        if (args.getBoolean("showdelete")) {
            val delete = TextView(context).apply {
                text = "删除"
                setTextColor(Color.WHITE)
                setPadding(36, 36, 36, 36)
                setOnClickListener { deleteCurrent() }
            }
            root.addView(delete, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
        }
        // The label is rebuilt on each page change from the current urls size, so it stays right
        // after deletions.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                bottom.text = indexLabel(position)
            }
        })
        pager = viewPager
        // Clamps the start page into the list: with 3 urls and position 7 it starts on page 2;
        // with no urls the range is 0..0 and it starts on 0.
        val start = args.getInt("position").coerceIn(0, (urls.size - 1).coerceAtLeast(0))
        viewPager.setCurrentItem(start, false)
        return root
    }

    /**
     * Example: with urls [a, b, c] on page 1, b is removed, deleted becomes [b], the result
     * carries urls [a, c], and the pager, still on index 1, now shows c labelled "2/2".
     */
    private fun deleteCurrent() {
        val viewPager = pager ?: return
        val index = viewPager.currentItem
        // Guards against a tap on an empty or out-of-range page.
        if (index !in urls.indices) return
        deleted.add(urls.removeAt(index))
        // The result is published before the possible pop, so the opener also gets the final state
        // when the last picture is deleted.
        updateResult()
        if (urls.isEmpty()) {
            popFragment()
            return
        }
        // A full rebind is used because a removal shifts every later position.
        viewPager.adapter?.notifyDataSetChanged()
        indexText?.text = indexLabel(viewPager.currentItem)
    }

    /** The "desc" text (when given) over "n/total". */
    private fun indexLabel(position: Int): String =
        listOfNotNull(bundleArguments?.getString("desc")?.takeIf { it.isNotEmpty() }, "${position + 1}/${urls.size}")
            .joinToString("\n")

    /**
     * Copies are stored so that later deletions do not change a bundle already handed over.
     */
    private fun updateResult() {
        setResultBundle(Bundle().apply {
            putStringArrayList("urls", ArrayList(urls))
            putStringArrayList("deleted", ArrayList(deleted))
        })
    }

    private inner class PicAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val image = ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(-1, -1)
                scaleType = ImageView.ScaleType.FIT_CENTER
                // Any tap on a picture closes the viewer; this is the only close action besides
                // deleting the last picture.
                setOnClickListener { popFragment() }
            }
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val image = holder.itemView as ImageView
            val thumb = thumbnails.getOrNull(position)
            // The thumbnail is requested first and the full picture second, into the same
            // ImageView.
            if (!thumb.isNullOrEmpty()) ImageUtils.loadImage(image, thumb)
            ImageUtils.loadImage(image, urls[position])
        }

        override fun getItemCount(): Int = urls.size
    }
}
