/*
 * Launch task that picks the member SDK environment from the build flags, sets an app key index,
 * then initialises the SDK with a callback that only logs the result.
 */
package com.gallafen.mall.launch.task

import environment.AppContext
import com.ali.user.open.core.AliMemberSDK
import com.ali.user.open.core.config.ConfigManager
import com.ali.user.open.core.config.Environment
import com.aligame.superlaunch.task.LaunchTask
import env.EnvironmentFlags

class InitAliMemberTask : LaunchTask("InitAliMember") {
    override fun run() {
        // The first matching flag wins, so test takes priority over pre and online; if no flag is
        // set, no environment is set before init.
        if (EnvironmentFlags.isTest()) {
            AliMemberSDK.setEnvironment(Environment.TEST)
        } else if (EnvironmentFlags.isPre()) {
            AliMemberSDK.setEnvironment(Environment.PRE)
        } else if (EnvironmentFlags.isOnline()) {
            AliMemberSDK.setEnvironment(Environment.ONLINE)
        }
        ConfigManager.setAppKeyIndex(0, 2)
        AliMemberSDK.init(AppContext.getInstance().application, "your_site_name", InitAliMemberCallback())
    }

}
