// Stand-in for the AliGame SuperLaunch SDK's application state watcher (not served by any registry).
package com.aligame.superlaunch.bootstrap

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.aligame.superlaunch.core.Apps

/**
 * Watches the activities of the process and tells the bound listener whenever the app moves
 * between foreground (some activity started) and background (none started).
 */
class AppStateRegister {

    fun interface StateListener {
        fun onStateChanged()
    }

    @Volatile
    private var listener: StateListener? = null

    private var application: Application? = null

    private var startedCount = 0

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityStarted(activity: Activity) {
            startedCount++
            if (startedCount == 1) changeState(true)
        }

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {
            // Registered after an activity had started: its stop is the first callback seen.
            startedCount = (startedCount - 1).coerceAtLeast(0)
            if (startedCount == 0) changeState(false)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }

    fun bindListener(listener: StateListener?) {
        this.listener = listener
    }

    /**
     * Starts watching. Does nothing when already registered or when the process has no
     * Application yet.
     */
    fun register() {
        if (application != null) return
        val app = Apps.currentApplication() ?: return
        application = app
        app.registerActivityLifecycleCallbacks(callbacks)
    }

    fun unregister() {
        application?.unregisterActivityLifecycleCallbacks(callbacks)
        application = null
        startedCount = 0
    }

    private fun changeState(foreground: Boolean) {
        val changed = appForeground != foreground
        appForeground = foreground
        if (changed) listener?.onStateChanged()
    }

    companion object {
        @Volatile
        private var appForeground = false

        @JvmStatic
        fun isAppForeground(): Boolean = appForeground
    }
}
