package screen

import android.content.Context

/** The height of the status bar in px (0 when the system names none). */
object StatusBarUtils {
    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        context ?: return 0
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
