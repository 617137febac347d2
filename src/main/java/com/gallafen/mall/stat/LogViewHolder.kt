package com.gallafen.mall.stat

import android.view.View
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

/**
 * An item holder that reports its exposure: onBindData for each bind, onVisibleToUser when it is
 * attached to the window, onVisibleToUserDelay once it has stayed visible for a moment,
 * onInvisibleToUser when it leaves.
 */
open class LogViewHolder<D>(itemView: View) : ItemViewHolder<D>(itemView) {
    private val delayTask = Runnable { onVisibleToUserDelay() }

    override fun onBindItemData(data: D) {
        super.onBindItemData(data)
        onBindData(data)
    }

    open fun onBindData(data: D?) {
    }

    override fun onViewAttachedToWindow() {
        super.onViewAttachedToWindow()
        onVisibleToUser()
        itemView.removeCallbacks(delayTask)
        itemView.postDelayed(delayTask, VISIBLE_DELAY_MS)
    }

    override fun onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow()
        itemView.removeCallbacks(delayTask)
        onInvisibleToUser()
    }

    open fun onVisibleToUser() {
    }

    open fun onVisibleToUserDelay() {
    }

    open fun onInvisibleToUser() {
    }

    companion object {
        const val VISIBLE_DELAY_MS = 500L
    }
}
