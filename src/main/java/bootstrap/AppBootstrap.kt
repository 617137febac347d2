package bootstrap

import android.app.Activity
import android.app.Application
import com.r2.diablo.arch.componnent.gundamx.core.Environment

/**
 * Sets up the single-activity page framework: the application and the activity that hosts every
 * page. A page opened while no host is alive starts the host activity.
 */
object AppBootstrap {

    @Volatile
    private var debug = false

    @JvmStatic
    fun init(application: Application?, hostActivity: Class<out Activity>?, debug: Boolean) {
        this.debug = debug
        Environment.get().init(application, hostActivity)
    }

    @JvmStatic
    fun isDebug(): Boolean = debug
}
