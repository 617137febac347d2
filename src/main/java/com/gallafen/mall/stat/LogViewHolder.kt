package com.gallafen.mall.stat

import android.os.Handler
import android.os.Looper
import android.view.View
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

/**
 * An item holder that logs: onBindData(data) draws the item, onVisibleToUser() runs when the item
 * view is attached (shown), and onVisibleToUserDelay() once it has stayed shown for
 * [VISIBLE_DELAY_MS] (the place for exposure events). getListener<T>() hands out the listener
 * registered with the view type, typed.
 */
open class LogViewHolder<D>(itemView: View?) : ItemViewHolder<D>(itemView) {

    private var shown = false

    private val visibleDelay = Runnable {
        if (shown) {
            onVisibleToUserDelay()
        }
    }

    override fun onBindItemData(data: D?) {
        super.onBindItemData(data)
        onBindData(data)
    }

    /** Draws the item. */
    open fun onBindData(data: D?) {
    }

    /** The item view was shown. */
    open fun onVisibleToUser() {
    }

    /** The item view has been shown for a while (exposure). */
    open fun onVisibleToUserDelay() {
    }

    /** The item view was hidden again. */
    open fun onInvisibleToUser() {
    }

    override fun onViewAttachedToWindow() {
        super.onViewAttachedToWindow()
        if (!shown) {
            shown = true
            onVisibleToUser()
            handler.removeCallbacks(visibleDelay)
            handler.postDelayed(visibleDelay, VISIBLE_DELAY_MS)
        }
    }

    override fun onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow()
        if (shown) {
            shown = false
            handler.removeCallbacks(visibleDelay)
            onInvisibleToUser()
        }
    }

    /**
     * The listener registered for this view type, as [L]: `getListener<L>()`. (The flag only tells
     * this typed form apart from the untyped getListener() of ItemViewHolder.)
     */
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    fun <L> getListener(typed: Boolean = true): L? = listener as? L

    companion object {
        const val VISIBLE_DELAY_MS = 500L
        private val handler = Handler(Looper.getMainLooper())
    }
}
