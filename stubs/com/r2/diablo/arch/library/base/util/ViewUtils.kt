// Stand-in for the Diablo base library's view helpers (not served by any registry).
package com.r2.diablo.arch.library.base.util

import android.content.res.Resources
import android.graphics.Outline
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.ViewOutlineProvider
import kotlin.math.roundToInt

/** dp to pixels with the system display metrics, and small view helpers. */
object ViewUtils {

    private fun density(): Float = Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * density()).roundToInt()

    @JvmStatic
    fun dpToPxInt(dp: Float): Int = dpToPx(dp)

    @JvmStatic
    fun dp(dp: Float): Int = dpToPx(dp)

    /** [dp] in whole pixels (Java callers pass it to LayoutParams). */
    @JvmStatic
    fun dp2px(dp: Float): Int = dpToPx(dp)

    @JvmStatic
    fun dp2pxInt(dp: Float): Int = dpToPx(dp)

    @JvmStatic
    fun pxToDp(px: Float): Int = (px / density()).roundToInt()

    /** Grows the view's touch area by [extra] pixels on every side, through its parent. */
    @JvmStatic
    fun expandTouchArea(view: View?, extra: Int) {
        val target = view ?: return
        val parent = target.parent as? View ?: return
        parent.post {
            val rect = Rect()
            target.getHitRect(rect)
            rect.left -= extra
            rect.top -= extra
            rect.right += extra
            rect.bottom += extra
            parent.touchDelegate = TouchDelegate(rect, target)
        }
    }

    /** Clips the view to a rounded rectangle of [radius] pixels. */
    @JvmStatic
    fun setRoundCorner(view: View?, radius: Float) {
        val target = view ?: return
        target.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) {
                outline.setRoundRect(0, 0, v.width, v.height, radius)
            }
        }
        target.clipToOutline = true
    }
}
