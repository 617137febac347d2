package devtools

import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.StrictMode

/**
 * Debug-build tools (launch task InitDebug): in a debuggable build, StrictMode logs disk and
 * network work on the main thread and leaked closables.
 */
object DevTools {

    @Volatile
    private var debuggable = false

    @JvmStatic
    fun init(application: Application?) {
        val app = application ?: return
        debuggable = (app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        if (!debuggable) return
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build())
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().detectLeakedClosableObjects().penaltyLog().build())
    }

    @JvmStatic
    fun isDebuggable(): Boolean = debuggable
}
