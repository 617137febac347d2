package com.gallafen.browser.ucwebview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.core.view.NestedScrollingChild2
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat
import kotlin.math.abs

/**
 * Holds an embedded web page and shares vertical drags with the scrolling parent (a
 * CoordinatorLayout with an AppBarLayout) through nested scrolling. The [NestedScrollHandler]
 * decides who moves: while the page may not scroll in the drag's direction, the drag goes to the
 * parent; otherwise the page gets it. Without a handler every drag goes to the page.
 */
class WebNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), NestedScrollingChild2 {

    interface NestedScrollHandler {
        /** True when the page may scroll its content up (the finger moves up). */
        fun canScrollUp(): Boolean

        /** True when the page may scroll its content back down (the finger moves down). */
        fun canScrollDown(): Boolean
    }

    private val childHelper = NestedScrollingChildHelper(this)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var scrollHandler: NestedScrollHandler? = null
    private var lastY = 0f
    private var downY = 0f
    private var dragging = false
    private val consumed = IntArray(2)
    private val offset = IntArray(2)

    init {
        isNestedScrollingEnabled = true
    }

    fun setNestedScrollHandler(handler: NestedScrollHandler?) {
        this.scrollHandler = handler
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val h = scrollHandler ?: return super.onInterceptTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                lastY = ev.y
                dragging = false
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = downY - ev.y
                if (!dragging && abs(dy) > touchSlop) {
                    // dy > 0: the finger moves up.
                    val pageMoves = if (dy > 0) h.canScrollUp() else h.canScrollDown()
                    if (!pageMoves) {
                        dragging = true
                        lastY = ev.y
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                stopNestedScroll(ViewCompat.TYPE_TOUCH)
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!dragging) {
            return super.onTouchEvent(event)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val dy = (lastY - event.y).toInt()
                lastY = event.y
                if (dy != 0) {
                    consumed[0] = 0
                    consumed[1] = 0
                    if (!dispatchNestedPreScroll(0, dy, consumed, offset, ViewCompat.TYPE_TOUCH)) {
                        dispatchNestedScroll(0, 0, 0, dy, offset, ViewCompat.TYPE_TOUCH)
                    } else if (dy - consumed[1] != 0) {
                        dispatchNestedScroll(0, consumed[1], 0, dy - consumed[1], offset, ViewCompat.TYPE_TOUCH)
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                stopNestedScroll(ViewCompat.TYPE_TOUCH)
            }
        }
        return true
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        childHelper.isNestedScrollingEnabled = enabled
    }

    override fun isNestedScrollingEnabled(): Boolean = childHelper.isNestedScrollingEnabled

    override fun startNestedScroll(axes: Int, type: Int): Boolean = childHelper.startNestedScroll(axes, type)

    override fun stopNestedScroll(type: Int) = childHelper.stopNestedScroll(type)

    override fun hasNestedScrollingParent(type: Int): Boolean = childHelper.hasNestedScrollingParent(type)

    override fun dispatchNestedScroll(
        dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int,
        offsetInWindow: IntArray?, type: Int
    ): Boolean = childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type)

    override fun dispatchNestedPreScroll(
        dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?, type: Int
    ): Boolean = childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)
}
