package com.gallafen.mall.stat

import android.view.View
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

/**
 * A list row that knows when the user sees it: [onBindData] draws the item; [onVisibleToUser] is
 * called when the row is attached to the window, and [onVisibleToUserDelay] once it has stayed on
 * screen for [VISIBLE_DELAY_MS] (exposure stats, read marks). A row detached before then gets no
 * delayed call.
 */
open class LogViewHolder<D>(itemView: View) : ItemViewHolder<D>(itemView) {

    private var attached = false

    private val visibleDelayTask = Runnable {
        if (attached) {
            onVisibleToUserDelay()
        }
    }

    override fun onBindItemData(data: D) {
        super.onBindItemData(data)
        onBindData(data)
    }

    open fun onBindData(data: D?) {
    }

    override fun onViewAttachedToWindow() {
        super.onViewAttachedToWindow()
        attached = true
        onVisibleToUser()
        openOnVisibleToUserDelay()
    }

    override fun onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow()
        attached = false
        itemView.removeCallbacks(visibleDelayTask)
        onInvisibleToUser()
    }

    /** The row is on screen. */
    open fun onVisibleToUser() {
    }

    /** The row left the screen. */
    open fun onInvisibleToUser() {
    }

    /** Schedules [onVisibleToUserDelay]; a subclass may call it at once instead. */
    open fun openOnVisibleToUserDelay() {
        itemView.removeCallbacks(visibleDelayTask)
        itemView.postDelayed(visibleDelayTask, VISIBLE_DELAY_MS)
    }

    /** The row has stayed on screen for [VISIBLE_DELAY_MS]. */
    open fun onVisibleToUserDelay() {
    }

    companion object {
        const val VISIBLE_DELAY_MS = 500L
    }
}
