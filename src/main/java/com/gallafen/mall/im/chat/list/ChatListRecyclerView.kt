/*
 * Keeps the message list no taller than its parent and hides the soft keyboard when a touch starts
 * on it.
 */
package com.gallafen.mall.im.chat.list

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.r2.diablo.arch.library.base.util.DisplayUtils

/**
 * 消息列表的RecyclerView，测量高度不超过父View的测量高度；按下时收起键盘
 */
class ChatListRecyclerView : RecyclerView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        val frameLayout = parent as? View
        // Measures again at exactly the parent's height when the first pass is taller; e.g. 1200
        // px of content in an 800 px parent ends at 800 px.
        if (frameLayout != null && measuredHeight > frameLayout.measuredHeight) {
            val newHeightSpec = MeasureSpec.makeMeasureSpec(frameLayout.measuredHeight, MeasureSpec.EXACTLY)
            super.onMeasure(widthSpec, newHeightSpec)
        }
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        // Only ACTION_DOWN with an Activity context hides the keyboard; the event still reaches
        // super, so scrolling works.
        if (e?.action == MotionEvent.ACTION_DOWN && context is Activity)
            DisplayUtils.hideKeyboard(context as Activity)
        return super.onTouchEvent(e)
    }
}
