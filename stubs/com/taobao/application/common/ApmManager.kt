// Stand-in for the Taobao APM SDK's entry point (not served by any registry).
package com.taobao.application.common

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewTreeObserver
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Watches the app's launches through the activity lifecycle and tells the launch listeners when
 * the launched activity first draws and when the app becomes interactive.
 */
object ApmManager {

    private val launchListeners = CopyOnWriteArrayList<IAppLaunchListener>()

    private val mainHandler = Handler(Looper.getMainLooper())

    private var application: Application? = null

    private var startedCount = 0

    private var coldLaunchSeen = false

    private var pendingType = -1

    @JvmStatic
    fun addAppLaunchListener(listener: IAppLaunchListener?) {
        if (listener == null || launchListeners.contains(listener)) return
        launchListeners.add(listener)
        watch()
    }

    @JvmStatic
    fun removeAppLaunchListener(listener: IAppLaunchListener?) {
        launchListeners.remove(listener)
    }

    private fun watch() {
        if (application != null) return
        val app = try {
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application?
        } catch (e: Throwable) {
            null
        } ?: return
        application = app
        app.registerActivityLifecycleCallbacks(callbacks)
    }

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (!coldLaunchSeen) {
                coldLaunchSeen = true
                pendingType = IAppLaunchListener.COLD
            }
        }

        override fun onActivityStarted(activity: Activity) {
            startedCount++
            if (startedCount == 1 && pendingType < 0 && coldLaunchSeen) {
                pendingType = IAppLaunchListener.HOT
            }
            if (pendingType >= 0) {
                val type = pendingType
                pendingType = -1
                watchFirstDraw(activity, type)
            }
        }

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {
            startedCount = (startedCount - 1).coerceAtLeast(0)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }

    private fun watchFirstDraw(activity: Activity, type: Int) {
        val decor = activity.window?.decorView
        if (decor == null) {
            notify(type, IAppLaunchListener.STATUS_FIRST_DRAW)
            notifyWhenIdle(type)
            return
        }
        val observer = decor.viewTreeObserver
        observer.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (decor.viewTreeObserver.isAlive) decor.viewTreeObserver.removeOnPreDrawListener(this)
                notify(type, IAppLaunchListener.STATUS_FIRST_DRAW)
                notifyWhenIdle(type)
                return true
            }
        })
    }

    private fun notifyWhenIdle(type: Int) {
        Looper.getMainLooper().queue.addIdleHandler {
            notify(type, IAppLaunchListener.STATUS_INTERACTIVE)
            false
        }
        mainHandler.post { }
    }

    private fun notify(type: Int, status: Int) {
        launchListeners.forEach { it.onLaunchChanged(type, status) }
    }
}
