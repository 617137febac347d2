/*
 * Launch task that starts the marketing pop-up library with the application, an options map and an
 * adapter. The adapter answers user, login and time queries from UserLoginHelper and the system
 * clock.
 */
package com.gallafen.mall.app.inittask

import android.util.Log
import com.aligame.superlaunch.task.LaunchTask
import com.gallafen.mall.login.api.UserLoginHelper
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.util.ProcessUtils
import com.taobao.tbpoplayer.adapter.DiabloPopAdapter
import com.taobao.tbpoplayer.init.DiabloPopPostInitTask

/**
 * 营销弹窗
 */
class InitDiabloPop : LaunchTask("DiabloPop") {

    init {
        // Set in the constructor, so the flag is already on the task before the launcher runs it.
        shouldRunImmediately(true)
    }

    override fun run() {
        val options = HashMap<String, Any>()
        // isDebuggable is passed as true whatever the build type.
        options.put("isDebuggable", true)
        DiabloPopPostInitTask.a(
            DiablobaseApp.getInstance().application,
            options,
            object : DiabloPopAdapter {
                override fun getCrowdId(): String {
                    // The crowd id and user id are always the same value; "" when signed out.
                    return UserLoginHelper.getUserId() ?: ""
                }

                override fun getCurrentTimeStamp(): Long {
                    return System.currentTimeMillis()
                }

                override fun getUserId(): String {
                    return UserLoginHelper.getUserId() ?: ""
                }

                override fun isLogin(): Boolean {
                    return UserLoginHelper.isLogin()
                }
            }
        )
        // Logged at error level with the current process name, which shows the process this init
        // ran in.
        Log.e("mx_init", "PopInitTask task " + ProcessUtils.getMyProcessName())
    }

    companion object {
    }
}
