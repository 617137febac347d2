package com.gallafen.push.agoo.init

import com.aligame.superlaunch.task.LaunchTask
import logging.AppLogger

/**
 * Would open the push long link (ACCS). That channel is not available to this build, so the task
 * only records that there is no link; local pushes still go through IPushService.
 */
class InitACCSTask : LaunchTask("InitACCS") {
    override fun run() {
        AppLogger.info("InitACCS: no push long link in this build")
    }
}
