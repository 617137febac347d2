package com.gallafen.base.uikit.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Pull-to-refresh container: pulling its content down from the top (while the content cannot
 * scroll further up) by more than the trigger distance and letting go starts a refresh and calls
 * the [OnRefreshListener]; [finishRefresh] ends it. [setEnable] turns pulling on and off.
 */
open class NestedRefreshLayout : FrameLayout {

    fun interface OnRefreshListener {
        fun onRefresh()
    }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val triggerDistance = 64f * resources.displayMetrics.density
    private var onRefreshListener: OnRefreshListener? = null
    private var refreshing = false
    private var enable = true
    private var downY = 0f
    private var downX = 0f
    private var dragging = false
    private var pulled = 0f

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setOnRefreshListener(listener: OnRefreshListener?) {
        onRefreshListener = listener
    }

    fun isRefreshing(): Boolean = refreshing

    fun isEnable(): Boolean = enable

    fun setEnable(enable: Boolean) {
        this.enable = enable
    }

    /** Starts a refresh as if the user had pulled (calls the listener). */
    fun autoRefresh() {
        if (refreshing) return
        refreshing = true
        onRefreshListener?.onRefresh()
    }

    /** Ends the running refresh and puts the content back in place. */
    fun finishRefresh() {
        refreshing = false
        moveContent(0f)
    }

    private fun content(): View? = if (childCount > 0) getChildAt(0) else null

    private fun canPull(): Boolean {
        val child = content() ?: return false
        return enable && !refreshing && !child.canScrollVertically(-1)
    }

    /** A move down past the touch slop, more down than sideways, starts a drag while the content can be pulled. */
    private fun startDragWhenPulled(ev: MotionEvent) {
        val dy = ev.y - downY
        if (!dragging && canPull() && dy > touchSlop && dy > abs(ev.x - downX)) {
            dragging = true
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> startDragWhenPulled(ev)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return canPull()
            MotionEvent.ACTION_MOVE -> {
                startDragWhenPulled(event)
                if (!dragging) return false
                moveContent(((event.y - downY) / 2f).coerceAtLeast(0f))
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!dragging) return false
                dragging = false
                if (event.actionMasked == MotionEvent.ACTION_UP && pulled >= triggerDistance) {
                    moveContent(triggerDistance)
                    autoRefresh()
                } else {
                    moveContent(0f)
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun moveContent(offset: Float) {
        pulled = offset
        content()?.translationY = offset
    }
}
