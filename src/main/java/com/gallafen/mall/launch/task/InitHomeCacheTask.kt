/*
 * Launch task that asks the operation service to load splash data.
 */
package com.gallafen.mall.launch.task

import com.aligame.superlaunch.task.LaunchTask
import com.gallafen.operation.api.IOperationService
import com.r2.diablo.arch.componnent.axis.ServiceLocator

class InitHomeCacheTask : LaunchTask("InitHomeCacheData") {
    override fun run() {
        ServiceLocator.getService(IOperationService::class.java).loadSplash()
    }
}
