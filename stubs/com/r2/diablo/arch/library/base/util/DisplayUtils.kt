// Stand-in for the Diablo base library's display and device helpers (not served by any registry).
package com.r2.diablo.arch.library.base.util

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import java.util.UUID
import kotlin.math.roundToInt

/** Screen sizes, dp conversions, the keyboard, and a few device facts. */
object DisplayUtils {

    private fun metrics() = Resources.getSystem().displayMetrics

    @JvmStatic
    fun getDensity(): Float = metrics().density

    @JvmStatic
    fun getScreenWidth(): Int = metrics().widthPixels

    @JvmStatic
    fun screenWidth(): Int = getScreenWidth()

    @JvmStatic
    fun getScreenHeight(): Int = metrics().heightPixels

    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * getDensity()).roundToInt()

    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int = dpToPx(context, dp)

    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int {
        val density = context?.resources?.displayMetrics?.density ?: getDensity()
        return (dp * density).roundToInt()
    }

    @JvmStatic
    fun dpToPx(context: Context?, dp: Int): Int = dpToPx(context, dp.toFloat())

    @JvmStatic
    fun pxToDp(context: Context?, px: Int): Int = pxToDp(context, px.toFloat())

    @JvmStatic
    fun pxToDp(context: Context?, px: Float): Int {
        val density = context?.resources?.displayMetrics?.density ?: getDensity()
        return (px / density).roundToInt()
    }

    /** The status bar's height from the system dimension, 0 when the system has none. */
    @JvmStatic
    fun getStatusBarHeight(): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        val view = activity?.currentFocus ?: activity?.window?.decorView ?: return
        hideKeyboard(view)
    }

    @JvmStatic
    fun hideKeyboard(view: View?) {
        val target = view ?: return
        val imm = target.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(target.windowToken, 0)
    }

    /** Leaves full screen and a forced orientation, as a page that changed them should on exit. */
    @JvmStatic
    fun restoreScreen(activity: Activity?) {
        val act = activity ?: return
        act.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        act.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /** The device's primary ABI. */
    @JvmStatic
    fun getCpuAbi(): String = Build.SUPPORTED_ABIS.firstOrNull() ?: ""

    @JvmStatic
    fun getCpu(): String = getCpuAbi()

    /**
     * A device id made once per install (a random UUID without dashes) and kept in the app's
     * preferences.
     */
    @JvmStatic
    fun getUtdid(): String {
        val prefs = AppHolder.application()
            .getSharedPreferences("device_utdid", Context.MODE_PRIVATE)
        prefs.getString("utdid", null)?.let { return it }
        synchronized(this) {
            prefs.getString("utdid", null)?.let { return it }
            val id = UUID.randomUUID().toString().replace("-", "")
            prefs.edit().putString("utdid", id).apply()
            return id
        }
    }
}
