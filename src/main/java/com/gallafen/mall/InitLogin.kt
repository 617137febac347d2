package com.gallafen.mall

import com.aligame.superlaunch.task.LaunchTask
import com.gallafen.browser.utils.CookieInterceptor
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.user.device.LogoutCleanInfoInterceptor
import com.r2.diablo.arch.componnent.axis.ServiceLocator

class InitLogin : LaunchTask("InitLogin") {
    override fun run() {
        // Initialises the login service, then adds the logout and web-cookie interceptors; skipped
        // when no ILoginService is found.
        ServiceLocator.getService(ILoginService::class.java)?.run {
            init()
            addLoginInterceptor(LogoutCleanInfoInterceptor())
            addLoginInterceptor(CookieInterceptor())
        }
    }

    companion object
}
