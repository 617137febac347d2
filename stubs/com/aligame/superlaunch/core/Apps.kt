// Stand-in for the AliGame SuperLaunch SDK's process helpers (not served by any registry).
package com.aligame.superlaunch.core

import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.Build

/**
 * The running process's Application and name, as the framework reports them.
 */
object Apps {

    @JvmStatic
    fun currentApplication(): Application? = try {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application?
    } catch (e: Throwable) {
        null
    }

    @JvmStatic
    fun currentProcessName(): String? {
        if (Build.VERSION.SDK_INT >= 28) {
            Application.getProcessName()?.let { if (it.isNotEmpty()) return it }
        }
        return try {
            Class.forName("android.app.ActivityThread").getMethod("currentProcessName").invoke(null) as String?
        } catch (e: Throwable) {
            null
        }
    }

    @JvmStatic
    fun isDebuggable(): Boolean {
        val info = currentApplication()?.applicationInfo ?: return false
        return info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }
}
