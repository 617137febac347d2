/*
 * Tells whether this is the app's main process by comparing the current process name with the
 * package name. getInstance returns the one stateless instance.
 */
package ne

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import environment.AppContext

/** Which process of the app this is (the main process is named after the package). */
class ProcessManager private constructor() {

    fun getProcessName(): String? {
        // From API 28 the platform gives the name directly. Earlier, the running-process list is
        // searched for this pid.
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName()
        }
        val context = AppContext.getInstance().application ?: return null
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
        return am.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
    }

    fun isMainProcess(): Boolean {
        // Without an application or a process name the answer is true, so an unknown case counts
        // as the main process.
        val context = AppContext.getInstance().application ?: return true
        val name = getProcessName() ?: return true
        return name == context.packageName
    }

    companion object {
        private val INSTANCE = ProcessManager()

        @JvmStatic
        fun getInstance(): ProcessManager = INSTANCE
    }
}
