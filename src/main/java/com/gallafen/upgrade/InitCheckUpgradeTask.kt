package com.gallafen.upgrade

import com.aligame.superlaunch.task.LaunchTask
import com.gallafen.upgrade.api.IUpgradeService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder

/** Once the home page has loaded: an automatic (not manual) upgrade check on the current activity. */
class InitCheckUpgradeTask : LaunchTask("InitCheckUpgrade") {

    override fun run() {
        val activity = GundamEnvironmentHolder.getInstance().environment.currentActivity
        ServiceLocator.get(IUpgradeService::class.java)?.checkUpgrade(activity, null, false)
    }
}
