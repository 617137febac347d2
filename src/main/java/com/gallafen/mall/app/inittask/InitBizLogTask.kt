/*
 * Launch task whose only work is to call BizLogHelper.init when it runs.
 */
package com.gallafen.mall.app.inittask

import com.aligame.superlaunch.task.LaunchTask
import com.gallafen.mall.app.stat.BizLogHelper

class InitBizLogTask : LaunchTask("InitBizLog") {
    override fun run() {
        BizLogHelper.init()
    }

    companion object {
    }
}
