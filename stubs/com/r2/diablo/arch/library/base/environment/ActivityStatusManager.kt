// Stand-in for the Diablo base library's activity status tracker (not served by any registry).
package com.r2.diablo.arch.library.base.environment

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Follows the activities' lifecycle: counts started activities, keeps the resumed one, and tells
 * the listeners when the app goes into the foreground (first activity started) or the background
 * (last activity stopped). Register it with Application.registerActivityLifecycleCallbacks.
 *
 * g() is the short form of getInstance(), j() of isForeground() and m(listener) of
 * addAppStatusListener(listener).
 */
class ActivityStatusManager private constructor() : Application.ActivityLifecycleCallbacks {

    interface AppStatusListener {
        fun onAppIntoForeground()
        fun onAppIntoBackground()
    }

    private val listeners = CopyOnWriteArrayList<AppStatusListener>()
    private var startedCount = 0
    private var current: WeakReference<Activity>? = null

    fun isForeground(): Boolean = startedCount > 0

    fun j(): Boolean = isForeground()

    fun getCurrentActivity(): Activity? = current?.get()

    fun addAppStatusListener(listener: AppStatusListener) {
        listeners.addIfAbsent(listener)
    }

    fun registerAppStatusListener(listener: AppStatusListener) = addAppStatusListener(listener)

    fun m(listener: AppStatusListener) = addAppStatusListener(listener)

    fun removeAppStatusListener(listener: AppStatusListener) {
        listeners.remove(listener)
    }

    fun unregisterAppStatusListener(listener: AppStatusListener) = removeAppStatusListener(listener)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        current = WeakReference(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        if (startedCount == 1) {
            listeners.forEach { it.onAppIntoForeground() }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        current = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        if (startedCount > 0) {
            startedCount--
            if (startedCount == 0) {
                listeners.forEach { it.onAppIntoBackground() }
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        if (current?.get() === activity) current = null
    }

    companion object {
        private val INSTANCE = ActivityStatusManager()

        @JvmStatic
        fun getInstance(): ActivityStatusManager = INSTANCE

        @JvmStatic
        fun g(): ActivityStatusManager = INSTANCE
    }
}
