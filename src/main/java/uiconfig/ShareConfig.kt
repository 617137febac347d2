package uiconfig

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.WindowManager

/**
 * Window set-up of the share sheet activity: a see-through window that dims what lies behind it;
 * [fullScreen] also hides the status bar.
 */
object ShareConfig {

    @JvmStatic
    fun init(activity: Activity, fullScreen: Boolean) {
        val window = activity.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.attributes = window.attributes.apply { dimAmount = 0.5f }
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }
}
