/*
 * Turns a TextView into an unread badge: applyCount maps the count in unRead to the text, the
 * minimum size and the visibility, once at construction and again on each setMsgCount. A rounded
 * red background is added only when the view has none yet, for example one set from XML.
 */
package com.gallafen.base.uikit.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView

/**
 * A red badge: a positive count shows the number ("99+" above 99), [Int.MIN_VALUE] shows a dot
 * without a number, and 0 (or any other negative) hides the badge.
 */
class RedNoticeTextView : TextView {
    private var unRead = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        if (background == null) {
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = dp(8f)
                setColor(Color.parseColor("#FF4040"))
            }
        }
        // unRead is still 0 here, so a new badge starts hidden until a count is set.
        applyCount()
    }

    fun setMsgCount(count: Int) {
        unRead = count
        applyCount()
    }

    /** The count last set; [Int.MIN_VALUE] for a dot. */
    fun getUnRead(): Int = unRead

    private fun applyCount() {
        when {
            // The dot case is checked first because Int.MIN_VALUE is negative and would otherwise
            // fall into the hidden branch.
            unRead == Int.MIN_VALUE -> {
                text = ""
                minWidth = dp(8f).toInt()
                minHeight = dp(8f).toInt()
                visibility = View.VISIBLE
            }
            unRead > 0 -> {
                // For example, 5 shows "5" and 100 shows "99+".
                text = if (unRead > 99) "99+" else unRead.toString()
                minWidth = dp(16f).toInt()
                minHeight = dp(16f).toInt()
                visibility = View.VISIBLE
            }
            else -> {
                text = ""
                visibility = View.GONE
            }
        }
    }

    /**
     * Converts dp to pixels using this screen's density.
     */
    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
}
