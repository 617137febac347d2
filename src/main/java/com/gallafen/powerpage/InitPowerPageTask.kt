package com.gallafen.powerpage

import com.aligame.superlaunch.task.LaunchTask
import com.gallafen.powerpage.api.IPowerPageService
import com.r2.diablo.arch.componnent.axis.ServiceLocator

/**
 * Launch task "InitPowerPage": sets up the PowerPage container through IPowerPageService.
 */
class InitPowerPageTask : LaunchTask("InitPowerPage") {
    override fun run() {
        ServiceLocator.getService(IPowerPageService::class.java)?.initialize()
    }
}
