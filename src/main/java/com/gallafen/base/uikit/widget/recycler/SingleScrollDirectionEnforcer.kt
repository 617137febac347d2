package com.gallafen.base.uikit.widget.recycler

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Keeps a RecyclerView from scrolling on a gesture that mostly goes across its scroll axis (for
 * example a horizontal swipe over a vertical list holding horizontal rows), so the gesture moves
 * only one list. Register the same instance as touch and scroll listener.
 */
class SingleScrollDirectionEnforcer : RecyclerView.OnScrollListener(), RecyclerView.OnItemTouchListener {
    private var scrollState = RecyclerView.SCROLL_STATE_IDLE
    private var pointerId = -1
    private var initialX = 0f
    private var initialY = 0f

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        scrollState = newState
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                pointerId = e.getPointerId(0)
                initialX = e.x
                initialY = e.y
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                val index = e.actionIndex
                pointerId = e.getPointerId(index)
                initialX = e.getX(index)
                initialY = e.getY(index)
            }
            MotionEvent.ACTION_MOVE -> {
                if (scrollState != RecyclerView.SCROLL_STATE_DRAGGING) return false
                val index = e.findPointerIndex(pointerId)
                if (index < 0) return false
                val dx = abs(e.getX(index) - initialX)
                val dy = abs(e.getY(index) - initialY)
                val layoutManager = rv.layoutManager ?: return false
                val vertical = layoutManager.canScrollVertically() && !layoutManager.canScrollHorizontally()
                val horizontal = layoutManager.canScrollHorizontally() && !layoutManager.canScrollVertically()
                if ((vertical && dx > dy) || (horizontal && dy > dx)) {
                    rv.stopScroll()
                }
            }
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
