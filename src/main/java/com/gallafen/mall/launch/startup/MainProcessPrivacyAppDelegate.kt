/*
 * Defers the main-process launch until the privacy service signals consent. bindApp builds the
 * scheduler and state register but only hands a launch adapter to the privacy service. When the
 * service calls executeLaunchInit, onProvisioned starts the scheduler and subscribes to account,
 * index-load and fragment notifications. It then schedules idle tasks, reports the first activity,
 * and binds and registers the app state listener. An atomic flag limits that sequence to one run
 * per binding, and notifications map to the scheduler events login, logout, indexFinish and
 * MainFragmentCreate.
 */
package com.gallafen.mall.launch.startup

import android.app.Application

import com.aligame.superlaunch.bootstrap.AppStateRegister
import com.aligame.superlaunch.scheduler.MainProcessScheduler
import com.aligame.superlaunch.task.LaunchTaskFactory
import com.gallafen.privacy.api.IPrivacyService
import com.gallafen.privacy.api.LaunchAdapter
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.componnent.gundamx.core.FragmentStatusManager
import com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import com.r2.diablo.arch.componnent.gundamx.core.Notification2
import logging.AppLogger
import app.startup.StartupStageListener

import config.SchedulerConfiguration
import delegate.AppDelegate
import delegate.AppDelegateOptions

import java.util.concurrent.atomic.AtomicBoolean

class MainProcessPrivacyAppDelegate : AppDelegate, INotify, FragmentStatusManager.FragmentStatusListener {

    private var options: AppDelegateOptions? = null
    private var scheduler: MainProcessScheduler? = null

    /**
     * 启动框架支持的 Application 生命周期监听器
     */
    private var appStateRegister: AppStateRegister? = null

    /**
     * Set once by onProvisioned (reset only by a new bindApp), so later adapter calls do nothing.
     */
    private val isProvisionProcessed = AtomicBoolean(false)

    /**
     * Reports onFirstActivityCreated directly rather than from an activity callback, and never
     * raises a launch-activity event. compareAndSet lets only the first caller through, even
     * across threads.
     */
    private fun onProvisioned() {
        // Runs the launch only once, even if the adapter is invoked again
        if (isProvisionProcessed.compareAndSet(false, true)) {
            scheduler?.start()
            GundamEnvironmentHolder.getInstance()?.getEnvironment()?.registerNotification("action_account_login", this)
            GundamEnvironmentHolder.getInstance()?.getEnvironment()?.registerNotification("action_account_logout", this)
            GundamEnvironmentHolder.getInstance()?.getEnvironment()?.registerNotification("notification_index_load_finish", this)
            FragmentStatusManager.getInstance().addListener(this)
            scheduler?.scheduleIdleTasks(null)
            scheduler?.onFirstActivityCreated()
            // The listener is bound before register() is called, so state changes reported after
            // registration reach the scheduler.
            appStateRegister?.bindListener {
                scheduler?.onAppStateChanged()
            }
            appStateRegister?.register()
        }
    }

    override fun bindApp(application: Application?, options: AppDelegateOptions?) {
        this.options = options
        // A new binding is a new launch: it waits for consent again.
        isProvisionProcessed.set(false)

        appStateRegister = AppStateRegister()

        val configuration =
            SchedulerConfiguration.Builder(
                LaunchTaskFactory<String, Void>(),
                options?.getLaunchSettings(),
                StartupStageListener()
            )
                .build()

        scheduler = MainProcessScheduler(configuration)
        // If the privacy service is not available, no adapter is set and nothing here reaches
        // onProvisioned, so the scheduler stays unstarted.
        ServiceLocator.getService(IPrivacyService::class.java)?.setLaunchAdapter(object: LaunchAdapter {
            override fun executeLaunchInit() {
                onProvisioned()
            }

        })
    }

    override fun onFragmentCreate(fragment: BaseFragment?) {
        // Matched by exact class name string, so a renamed fragment class silently stops the
        // MainFragmentCreate event.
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
     * Notifications only arrive after onProvisioned has registered this listener. A null
     * notification or any unmapped name is ignored.
     */
    override fun onNotify(notification: Notification2?) {
        if (notification == null) {
            return
        }
        AppLogger.debug("JymAppPrivacyDelegate onNotify() called with: notification = $notification")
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
