/*
 * Runs DLogAgent's delayed init with the current environment from the app config.
 */
package com.gallafen.mall.app.inittask

import appconfig.AppConfigHolder
import com.aligame.superlaunch.task.LaunchTask
import com.r2.diablo.dlog.DLogAgent
import logging.AppLogger

/**
 * 延时初始化DLog
 */
class InitDLogDelayTask : LaunchTask(NAME) {
    override fun run() {
        DLogAgent.delayInit(AppConfigHolder.appConfig().env)
        // This message is word for word the same as InitDLogTask's, so the log line alone does not
        // show which of the two ran.
        AppLogger.log("InitDLogTask done")
    }

    companion object {
        const val NAME = "InitDLogDelayTask"
    }
}
