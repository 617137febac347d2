/*
 * A launch task named "InitPrivacyUpdate" whose run() currently does nothing.
 */
package com.gallafen.privacy

import com.aligame.superlaunch.task.LaunchTask

/**
 * 隐私更新初始化任务
 *
 */
class PrivacyUpdateInitTask : LaunchTask("InitPrivacyUpdate") {

    override fun run() {
        // 当前无需执行任何操作
    }

    companion object

}
