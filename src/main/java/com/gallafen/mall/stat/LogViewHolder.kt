package com.gallafen.mall.stat

import android.view.View
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

/**
 * A list item holder that reports when its item is shown: [onVisibleToUser] as soon as the item
 * view is attached, and [onVisibleToUserDelay] once it has stayed attached for [VISIBLE_DELAY_MS]
 * (the exposure stat). Subclasses draw the item in [onBindData].
 */
open class LogViewHolder<D>(itemView: View?) : ItemViewHolder<D>(itemView) {

    private var attached = false

    private val visibleDelayRunnable = Runnable {
        if (attached) {
            onVisibleToUserDelay()
        }
    }

    /** Draws the item; called on every bind. */
    open fun onBindData(data: D?) {
    }

    /** The item view was attached (became visible in the list). */
    open fun onVisibleToUser() {
    }

    /** The item has stayed visible for a moment: report its exposure here. */
    open fun onVisibleToUserDelay() {
    }

    /** The item view left the list. */
    open fun onInvisibleToUser() {
    }

    override fun onBindItemData(data: D) {
        super.onBindItemData(data)
        onBindData(data)
    }

    override fun onViewAttachedToWindow() {
        super.onViewAttachedToWindow()
        attached = true
        onVisibleToUser()
        itemView.removeCallbacks(visibleDelayRunnable)
        itemView.postDelayed(visibleDelayRunnable, VISIBLE_DELAY_MS)
    }

    override fun onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow()
        attached = false
        itemView.removeCallbacks(visibleDelayRunnable)
        onInvisibleToUser()
    }

    companion object {
        const val VISIBLE_DELAY_MS = 500L
    }
}
