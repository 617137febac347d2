package com.gallafen.base.uikit.widget

import android.view.View
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

/**
 * A list holder that reports its exposure: [onBindData] draws the item, and [onVisibleToUserDelay]
 * is called once the item has stayed on screen for [VISIBLE_DELAY] ms after being attached (or
 * rebound while attached). `helper[id]` finds a view of the item.
 */
open class LogViewHolder<D>(itemView: View) : ItemViewHolder<D>(itemView) {

    private var attached = false
    private val visibleRunnable = Runnable {
        if (attached) {
            onVisibleToUserDelay()
        }
    }

    /** Draws [data]; subclasses call super first. */
    open fun onBindData(data: D?) {
    }

    /** The item has been visible for a while; subclasses report their exposure here. */
    open fun onVisibleToUserDelay() {
    }

    override fun onBindItemData(data: D) {
        super.onBindItemData(data)
        onBindData(data)
        if (attached) {
            scheduleVisible()
        }
    }

    override fun onViewAttachedToWindow() {
        super.onViewAttachedToWindow()
        attached = true
        scheduleVisible()
    }

    override fun onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow()
        attached = false
        itemView.removeCallbacks(visibleRunnable)
    }

    private fun scheduleVisible() {
        itemView.removeCallbacks(visibleRunnable)
        itemView.postDelayed(visibleRunnable, VISIBLE_DELAY)
    }

    companion object {
        const val VISIBLE_DELAY = 500L
    }
}
