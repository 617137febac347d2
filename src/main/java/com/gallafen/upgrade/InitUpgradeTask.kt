package com.gallafen.upgrade

import com.aligame.superlaunch.task.LaunchTask
import com.gallafen.upgrade.api.IUpgradeService
import com.r2.diablo.arch.componnent.axis.ServiceLocator

/** Prepares the upgrade service at start-up: a package downloaded for a version now installed is removed. */
class InitUpgradeTask : LaunchTask("InitUpgrade") {

    override fun run() {
        (ServiceLocator.get(IUpgradeService::class.java) as? UpgradeService)?.cleanInstalledPackage()
    }
}
