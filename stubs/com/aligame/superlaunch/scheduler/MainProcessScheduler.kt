// Stand-in for the AliGame SuperLaunch SDK's main-process scheduler (not served by any registry).
package com.aligame.superlaunch.scheduler

import android.os.SystemClock
import android.util.Log
import com.aligame.superlaunch.bootstrap.AppStateRegister
import com.aligame.superlaunch.core.Apps
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The main process's stages, in the order they are raised:
 * - [start]: "stage_main_app_attach_debug" (debuggable apps only) and "stage_main_app_on_create"
 *   on the calling thread, then "stage_main_app_async" on the launch worker;
 * - [onFirstActivityCreated]: "stage_main_app_launch"; then "stage_main_schema_wake" unless the
 *   first activity was reported as a launch activity ([onLaunchActivityCreated]); then, once the
 *   main thread is first idle, the boot is finished: its duration goes to the launch monitor and
 *   "stage_main_boot_finish" is raised;
 * - [scheduleIdleTasks]: after the boot has finished, "stage_main_idle" at the next idle moment,
 *   then "stage_main_idle_5s" and "stage_main_idle_10s" 5 and 10 seconds later;
 * - [triggerEvent]: a stage named as the event ("login", "logout", "indexFinish", ...).
 */
class MainProcessScheduler(configuration: SchedulerConfig) : LaunchScheduler(configuration) {

    private val firstActivity = AtomicBoolean(false)

    @Volatile
    private var firstActivityPending = false

    @Volatile
    private var launchActivityCreated = false

    @Volatile
    private var bootFinished = false

    private var idleRequested = false

    private var idleCallback: Runnable? = null

    @Volatile
    private var appForeground = false

    override fun start() {
        if (!markStarted()) return
        if (Apps.isDebuggable()) {
            raiseStage(STAGE_ATTACH_DEBUG, Mode.SYNC)
        }
        raiseStage(STAGE_ON_CREATE, Mode.SYNC)
        raiseStage(STAGE_ASYNC, Mode.WORKER)
        if (firstActivityPending) {
            firstActivityPending = false
            raiseLaunch()
        }
    }

    /**
     * The first activity of the process exists. Raised stages wait for [start] when it has not
     * been called yet.
     */
    fun onFirstActivityCreated() {
        if (!firstActivity.compareAndSet(false, true)) return
        if (!isStarted()) {
            firstActivityPending = true
            return
        }
        raiseLaunch()
    }

    /** The first activity is a launch (launcher or splash) activity, not an entry from outside. */
    fun onLaunchActivityCreated() {
        launchActivityCreated = true
    }

    fun isBootFinished(): Boolean = bootFinished

    fun isAppForeground(): Boolean = appForeground

    /**
     * Asks for the idle stages; they come after the boot has finished. [callback] runs after
     * "stage_main_idle" was raised.
     */
    fun scheduleIdleTasks(callback: Runnable?) {
        runOnMain {
            if (!idleRequested) {
                idleRequested = true
                idleCallback = callback
                if (bootFinished) scheduleIdleStages()
            }
        }
    }

    /** The app moved between foreground and background (see [AppStateRegister]). */
    fun onAppStateChanged() {
        val foreground = AppStateRegister.isAppForeground()
        if (foreground != appForeground) {
            appForeground = foreground
            Log.d(TAG, "app state: ${if (foreground) "foreground" else "background"}")
        }
    }

    private fun raiseLaunch() {
        runOnMain {
            raiseStage(STAGE_LAUNCH, Mode.MAIN)
            mainHandler.post {
                if (!launchActivityCreated) raiseStage(STAGE_SCHEMA_WAKE, Mode.MAIN)
            }
            onMainIdle { finishBoot() }
        }
    }

    private fun finishBoot() {
        if (bootFinished) return
        bootFinished = true
        val duration = SystemClock.uptimeMillis() - configuration.getStartUptimeMillis()
        try {
            configuration.getLaunchMonitor()?.onBootFinished(duration)
        } catch (t: Throwable) {
            Log.e(TAG, "launch monitor failed at boot finish", t)
        }
        raiseStage(STAGE_BOOT_FINISH, Mode.MAIN)
        if (idleRequested) scheduleIdleStages()
    }

    private fun scheduleIdleStages() {
        onMainIdle {
            raiseStage(STAGE_IDLE, Mode.MAIN)
            mainHandler.postDelayed({ raiseStage(STAGE_IDLE_5S, Mode.MAIN) }, 5_000L)
            mainHandler.postDelayed({ raiseStage(STAGE_IDLE_10S, Mode.MAIN) }, 10_000L)
            idleCallback?.run()
        }
    }

    companion object {
        const val STAGE_ATTACH_DEBUG = "stage_main_app_attach_debug"
        const val STAGE_ON_CREATE = "stage_main_app_on_create"
        const val STAGE_ASYNC = "stage_main_app_async"
        const val STAGE_LAUNCH = "stage_main_app_launch"
        const val STAGE_SCHEMA_WAKE = "stage_main_schema_wake"
        const val STAGE_BOOT_FINISH = "stage_main_boot_finish"
        const val STAGE_IDLE = "stage_main_idle"
        const val STAGE_IDLE_5S = "stage_main_idle_5s"
        const val STAGE_IDLE_10S = "stage_main_idle_10s"
    }
}
