package com.gallafen.operation

import com.aligame.superlaunch.task.LaunchTask
import com.gallafen.operation.api.IOperationService
import com.r2.diablo.arch.componnent.axis.ServiceLocator

/** After the home has loaded, refreshes the operation content for the next launch. */
class InitOperationTask : LaunchTask("InitOperation") {
    override fun run() {
        ServiceLocator.getService(IOperationService::class.java)?.loadSplash()
    }
}
