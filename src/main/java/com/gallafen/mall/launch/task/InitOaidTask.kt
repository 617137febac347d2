/*
 * Launch task that requests the OAID, then logs the value and reports it as a stat event once
 * OaidHelper invokes the callback.
 */
package com.gallafen.mall.launch.task

import com.aligame.superlaunch.task.LaunchTask
import com.gallafen.base.common.OaidHelper
import com.gallafen.common.stat.StatTracker
import logging.AppLogger

/**
 * 初始化 OAID
 */
class InitOaidTask : LaunchTask("InitOaid") {
    override fun run() {
        OaidHelper.requestOaid{
            logOaidResult()
        }
    }

    private fun logOaidResult() {
        AppLogger.debug("InitOaid: ${OaidHelper.getOaid()}")
        // getOaid is read again here rather than reusing the logged value.
        StatTracker.newEvent("oaid_init_finish").put("value", OaidHelper.getOaid()).commit()
    }
}
