/*
 * Builds a scheduler configuration from a plain task factory, the options' launch settings and a
 * startup stage listener, then creates and immediately starts a launch scheduler whenever the app
 * is bound.
 */
package com.gallafen.mall.launch.startup

import android.app.Application
import android.os.Process

import com.aligame.superlaunch.core.task.TaskFactory
import com.aligame.superlaunch.scheduler.LaunchScheduler
import app.startup.StartupStageListener

import config.SchedulerConfiguration
import delegate.AppDelegate
import delegate.AppDelegateOptions

class LaunchSchedulerAppDelegate : AppDelegate {

    /**
     * Keeps the started scheduler referenced after bindApp returns; each bindApp call replaces it
     * with a freshly started one.
     */
    private var scheduler: LaunchScheduler? = null

    override fun bindApp(application: Application?, options: AppDelegateOptions?) {
        // Slightly lowers the priority of the current thread
        Process.setThreadPriority(5)

        val configuration =
            SchedulerConfiguration.Builder(
                TaskFactory<String, Void>(),
                options?.getLaunchSettings(),
                StartupStageListener()
            )
                .build()

        scheduler = LaunchScheduler(configuration).also {
            it.start()
        }
    }
}
