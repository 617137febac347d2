package com.r2.diablo.sdk.tracker

import android.view.View
import java.util.Collections
import java.util.WeakHashMap

/**
 * Marks views for exposure tracking: a bound view is reported (spm c = block, d from its "spmd"
 * argument) the first time it becomes visible in its page, see listener.ViewsObserver.
 */
object TrackerUtils {
    private val items: MutableMap<View, TrackItem> = Collections.synchronizedMap(WeakHashMap())

    @JvmStatic
    fun bindView(view: View, block: String): TrackItem =
        synchronized(items) { items.getOrPut(view) { TrackItem(block) }.also { it.block = block } }

    @JvmStatic
    fun trackView(view: View, block: String): TrackItem = bindView(view, block)

    /** The tracking of a bound view, or null. */
    @JvmStatic
    fun getTrackItem(view: View): TrackItem? = items[view]

    /** One bound view's block and arguments. */
    class TrackItem(var block: String) {
        val args = LinkedHashMap<String, String>()

        fun putArg(key: String, value: String?): TrackItem = apply { if (value != null) args[key] = value }

        fun addParam(key: String, value: String?): TrackItem = putArg(key, value)
    }
}
