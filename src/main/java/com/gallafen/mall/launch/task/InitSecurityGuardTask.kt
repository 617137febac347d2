package com.gallafen.mall.launch.task

import com.alibaba.wireless.security.open.SecurityGuardManager
import com.aligame.superlaunch.task.LaunchTask
import environment.AppContext
import logging.AppLogger

/**
 * Starts the security guard, whose components the push channel (InitACCS, chained after it) and
 * the request signing use.
 */
class InitSecurityGuardTask : LaunchTask(NAME) {

    override fun run() {
        val app = AppContext.getInstance().getApplication()
        val result = SecurityGuardManager.getInitializer().initialize(app)
        SecurityGuardManager.getInstance(app)
        AppLogger.log("InitSecurityGuard done: $result")
    }

    companion object {
        const val NAME = "InitSecurityGuard"
    }
}
