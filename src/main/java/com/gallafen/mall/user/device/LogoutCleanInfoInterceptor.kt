/*
 * Login-chain step that reacts to a login change before passing the event on. On logout it clears
 * the app badge, may open the other-device-login dialog and reports the device with scene
 * "logout". On login it reports the device, plus a promote event of type 2 for first
 * registrations.
 */
package com.gallafen.mall.user.device

import android.app.Application
import com.algame.badge.shortuct.ShortcutBadgeManager
import com.gallafen.mall.login.api.LoginInterceptor
import environment.AppContext
import logging.AppLogger
import router.PageRouter
import threading.MainThreadPoster

class LogoutCleanInfoInterceptor: LoginInterceptor {
    override fun intercept(chain: LoginInterceptor.Chain) {
        AppLogger.debug("JYM_NEW_LOGIN, 处理登出用户清理信息:" + chain.loginEvent().isLogin)
        val event = chain.loginEvent()
        if (!event.isLogin) {
            val manager = ShortcutBadgeManager.getInstance()
            val application: Application = AppContext.getInstance().application
            manager.setBadgeCount(application, 0)
            if (chain.loginEvent().needJump) {
                MainThreadPoster.post {
                    PageRouter.INSTANCE.createOtherDeviceLoginDialogPage().jumpTo()
                }
            }
            UserModel.uploadDevice("logout")
        } else {
            if (event.userInfo().firstRegister) {
                UserModel.uploadPromote(2)
            }
            UserModel.uploadDevice("login")
        }
        // Both branches forward the same event and callback, so later interceptors still run.
        chain.process(event, chain.callback())
    }
}
