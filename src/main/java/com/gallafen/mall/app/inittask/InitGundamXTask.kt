/*
 * Bootstraps the app framework with the application and MainHostActivity as the host activity,
 * then initialises NavigationHelper.
 */
package com.gallafen.mall.app.inittask

import environment.AppContext
import bootstrap.AppBootstrap
import com.aligame.superlaunch.task.LaunchTask
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.app.NavigationHelper

class InitGundamXTask : LaunchTask(NAME) {

    init {
        // The flag is set in the constructor, so it is already in place when TaskRegistry builds
        // the instance.
        shouldRunImmediately(true)
    }

    override fun run() {
        AppBootstrap.init(AppContext.getInstance().application, MainHostActivity::class.java, false)
        NavigationHelper.init()
    }

    companion object {
        const val NAME = "InitGundamX"
    }
}
