/*
 * Launch task that starts hot patching for the application, using a config with app key
 * "jym_android" and a OnePatchListener that records patch progress.
 */
package com.gallafen.mall.app.inittask

import environment.AppContext
import com.aligame.superlaunch.task.LaunchTask
import com.r2.diablo.hotpatch.HotpatchConfig
import com.r2.diablo.hotpatch.initHotpatch

class OnePatchTask : LaunchTask("InitOnePatch") {
    companion object {
    }

    override fun run() {
        val app = AppContext.getInstance().getApplication()
        val config = HotpatchConfig(app)
        config.setAppKey("jym_android")
        initHotpatch(
            app
        ) {
            setConfig(config)
            // A new listener is created on each run.
            setPatchListener(OnePatchListener())
        }
    }
}
