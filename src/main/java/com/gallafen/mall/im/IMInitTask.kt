package com.gallafen.mall.im

import com.aligame.superlaunch.task.LaunchTask
import com.gallafen.mall.im.manager.IMInitHelper

class IMInitTask : LaunchTask("InitIM") {
    // Guards against initializing the IM more than once
    private var started = false

    override fun run() {
        // Only this instance is guarded; later runs of it do nothing.
        if (started) {
            return
        }
        started = true
        IMInitHelper.instance.initAndStart()
    }

    companion object
}
