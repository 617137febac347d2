/*
 * Launch task that switches on business logging in the stat tracker.
 */
package com.gallafen.mall.launch.task

import com.aligame.superlaunch.task.LaunchTask
import com.gallafen.common.stat.StatTracker

class InitBizLogTask: LaunchTask("InitBizLogEnable") {

    override fun run() {
        StatTracker.enableBizLog()
    }

}
