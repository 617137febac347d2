// Stand-in for the Diablo base library's process helpers (not served by any registry).
package com.r2.diablo.arch.library.base.util

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

/** The current process's name, and whether it is the app's main process. */
object ProcessUtil {

    @JvmStatic
    fun getProcessName(): String? {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName()
        }
        val app = AppHolder.application()
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        return am?.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
    }

    /** The main process is named like the package; an unknown name counts as main. */
    @JvmStatic
    fun isMainProcess(): Boolean {
        val name = getProcessName() ?: return true
        return name == AppHolder.application().packageName
    }
}
