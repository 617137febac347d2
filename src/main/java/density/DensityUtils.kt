/*
 * Converts dp to pixels and back with the display density, rounding Int results to the nearest
 * whole number, and hides views; the conversions without a context use the system's display
 * metrics.
 */
package density

import android.content.Context
import android.content.res.Resources
import android.view.View
import kotlin.math.roundToInt

/** dp/px conversions with the display's density, and hiding views. */
object DensityUtils {

    /**
     * A null context, or null resources or metrics, falls back to the system density; at density
     * 2.75, dp2px(context, 4f) gives 11.
     */
    private fun density(context: Context? = null): Float =
        context?.resources?.displayMetrics?.density ?: Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * density()).roundToInt()

    @JvmStatic
    fun dp2pxFloat(dp: Float): Float = dp * density()

    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int = (dp * density(context)).roundToInt()

    @JvmStatic
    fun px2dp(px: Int, context: Context?): Int = (px / density(context)).roundToInt()

    @JvmStatic
    fun px2dp(px: Float): Int = (px / density()).roundToInt()

    @JvmStatic
    fun setGone(view: View?) {
        view?.visibility = View.GONE
    }
}
