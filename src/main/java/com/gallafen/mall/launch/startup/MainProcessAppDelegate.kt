/*
 * Starts the main-process launch scheduler as soon as the app is bound and feeds app events into
 * it. bindApp stores the options, creates the state register and builds the scheduler, then
 * schedulerMain starts it and subscribes to account and index-load notifications and to fragment
 * status. Those callbacks become named scheduler events: login, logout, indexFinish and
 * MainFragmentCreate. A one-shot activity lifecycle callback reports the first activity and, when
 * the intent qualifies, the launch activity. App state changes reach the scheduler through the
 * register's listener.
 */
package com.gallafen.mall.launch.startup

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.aligame.superlaunch.bootstrap.AppStateRegister
import com.aligame.superlaunch.scheduler.MainProcessScheduler
import com.aligame.superlaunch.task.LaunchTaskFactory
import com.gallafen.mall.launch.LaunchIntentFilter
import com.gallafen.operation.api.IOperationService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.componnent.gundamx.core.FragmentStatusManager
import com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import com.r2.diablo.arch.componnent.gundamx.core.Notification2
import environment.AppContext
import logging.AppLogger
import app.startup.StartupStageListener

import config.SchedulerConfiguration
import delegate.AppDelegate
import delegate.AppDelegateOptions

class MainProcessAppDelegate : AppDelegate, INotify, FragmentStatusManager.FragmentStatusListener {

    private var scheduler: MainProcessScheduler? = null

    private var options: AppDelegateOptions? = null

    /**
     * 启动框架支持的 Application 生命周期监听器
     */
    private var appStateRegister: AppStateRegister? = null

    private var launchStateListener: AppStateRegister.StateListener? = null

    /**
     * Relies on bindApp having set scheduler and appStateRegister first; if either is null, the
     * safe calls skip the start, the events and the listener binding without any error.
     */
    private fun schedulerMain() {
        scheduler?.start()
        GundamEnvironmentHolder.getInstance()?.getEnvironment()?.registerNotification("action_account_login", this)
        GundamEnvironmentHolder.getInstance()?.getEnvironment()?.registerNotification("action_account_logout", this)
        GundamEnvironmentHolder.getInstance()?.getEnvironment()?.registerNotification("notification_index_load_finish", this)
        FragmentStatusManager.getInstance().addListener(this)
        // Created here but only bound to the register at the end of this method, after idle tasks
        // are scheduled.
        launchStateListener = AppStateRegister.StateListener {
            scheduler?.onAppStateChanged()
        }
        val application = AppContext.getInstance().getApplication()
        application?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Runs for whichever activity is created first, and the state register is only
                // registered at this point, not in bindApp.
                scheduler?.onFirstActivityCreated()
                appStateRegister?.register()
                // The launch-activity event fires when the intent is not an unhandled entry, or
                // when the operation service's splash check returns true. A missing service counts
                // as false, so an unhandled entry with no splash skips the event.
                if (!LaunchIntentFilter.isUnhandledEntry(activity.intent) ||
                    ServiceLocator.getService(IOperationService::class.java)?.checkSplash() == true) {
                    scheduler?.onLaunchActivityCreated()
                }
                // Only the first created activity is of interest, so stop listening afterwards
                val application = AppContext.getInstance().getApplication()
                application?.unregisterActivityLifecycleCallbacks(this)
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        })
        // Idle tasks are scheduled right after start, without waiting for any activity to be
        // created.
        scheduler?.scheduleIdleTasks(null)
        appStateRegister?.bindListener(launchStateListener)
    }

    override fun bindApp(application: Application?, options: AppDelegateOptions?) {
        this.options = options

        appStateRegister = AppStateRegister()

        val configuration =
            SchedulerConfiguration.Builder(
                LaunchTaskFactory<String, Void>(),
                options?.getLaunchSettings(),
                StartupStageListener()
            )
                .build()

        scheduler = MainProcessScheduler(configuration)
        schedulerMain()
    }

    override fun onFragmentCreate(fragment: BaseFragment?) {
        // Matched by exact class name string, so renaming or moving that fragment class silently
        // stops this event.
        if (fragment?.javaClass?.name == "com.gallafen.mall.index.fragment.IndexFragment") {
            scheduler?.triggerEvent("MainFragmentCreate", null)
        }
    }

    override fun onFragmentForeground(fragment: BaseFragment?) {
    }

    override fun onFragmentBackground(fragment: BaseFragment?) {
    }

    override fun onFragmentDestroy(fragment: BaseFragment?) {
    }

    /**
     * Only the three names registered in schedulerMain are mapped; any other name falls through
     * and does nothing.
     */
    override fun onNotify(notification: Notification2?) {
        if (notification == null) {
            return
        }
        AppLogger.debug("JymAppDelegate onNotify() called with: notification = $notification")
        when (notification.name) {
            // 当首页数据请求结束时进行事件采集
            "notification_index_load_finish" -> {
                scheduler?.triggerEvent("indexFinish", null)
            }
            "action_account_login" -> {
                scheduler?.triggerEvent("login", null)
            }
            "action_account_logout" -> {
                scheduler?.triggerEvent("logout", null)
            }
        }
    }
}
