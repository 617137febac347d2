package com.gallafen.push.agoo.init

import com.aligame.superlaunch.task.LaunchTask
import logging.AppLogger

/**
 * Would register the device with the push service (AGOO), whose messages then reach
 * PushMessageDispatcher. That service is not available to this build, so the task only records it.
 */
class InitAGOO : LaunchTask("InitAGOO") {
    override fun run() {
        AppLogger.info("InitAGOO: no push registration in this build")
    }
}
