package com.gallafen.mall.usercenter.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ImageView
import com.gallafen.common.imageloader.ImageUtils

/**
 * An icon over its text, with a corner badge: a text badge (setBadge) or a red count
 * (setRedDotNum; a count below 1 hides it, above 99 shows "99+").
 */
class IconText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    val iconView: ImageView
    val textView: TextView
    val badgeView: TextView

    init {
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        iconView = ImageView(context)
        column.addView(iconView, LinearLayout.LayoutParams(dp(28), dp(28)))
        textView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(Color.parseColor("#1B3067"))
            gravity = Gravity.CENTER
        }
        column.addView(textView, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = dp(6)
        })
        addView(column, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL))
        badgeView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
            setTextColor(Color.WHITE)
            setPadding(dp(4), 0, dp(4), 0)
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#FF4D4F"))
                cornerRadius = dp(8).toFloat()
            }
            visibility = View.GONE
        }
        addView(badgeView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }

    fun setIconContent(iconText: String?, iconUrl: String?) {
        textView.text = iconText
        ImageUtils.loadImage(iconView, iconUrl)
    }

    /** Shows [text] as the badge when [show]. */
    fun setBadge(show: Boolean, text: String) {
        badgeView.text = text
        badgeView.visibility = if (show && text.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /** Shows the count as a red badge; below 1 hides it. */
    fun setRedDotNum(num: Long) {
        if (num < 1) {
            badgeView.visibility = View.GONE
            return
        }
        badgeView.text = if (num > 99) "99+" else num.toString()
        badgeView.visibility = View.VISIBLE
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()
}
