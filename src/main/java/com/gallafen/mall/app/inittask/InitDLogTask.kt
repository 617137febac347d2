/*
 * Initialises DLogAgent with a default InitConfig and logs that it is done. It is registered next
 * to the delayed variant.
 */
package com.gallafen.mall.app.inittask

import com.aligame.superlaunch.task.LaunchTask
import com.r2.diablo.dlog.DLogAgent
import com.r2.diablo.dlog.InitConfig
import logging.AppLogger

class InitDLogTask : LaunchTask(NAME) {

    override fun run() {
        DLogAgent.init(InitConfig())
        AppLogger.log("InitDLogTask done")
    }

    companion object {
        const val NAME = "InitDLogTask"
    }
}
