/*
 * Navigation jump filter that holds back a jump to the favourites page while the user is signed
 * out. It starts login instead and replays the jump only when login succeeds.
 */
package com.gallafen.mall.app

import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.callback.LoginCallback
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import event.LoginEvent
import router.AppRouter

class LoginJumpFilter : Navigation.JumpFilter {

    /**
     * Matched against the action's target class name; only the favourites page is listed.
     */
    private val loginInterceptFragments = setOf(
        AppRouter.instance.favoritePage.targetClassName
    )

    override fun intercept(action: Navigation.Action?, runnable: Runnable?): Boolean {
        // Without a login service, nothing is intercepted.
        val loginService = ServiceLocator.getService(ILoginService::class.java) ?: return false
        if (!loginService.isLogin() && loginInterceptFragments.contains(action?.targetClassName)) {
            ServiceLocator.getService(ILoginService::class.java)?.login(object : LoginCallback {
                override fun onSuccess(loginEvent: LoginEvent) {
                    runnable?.run()
                }

                override fun onCancel() {
                }

                override fun onFailed(e: Exception) {
                }
            })
            // Returning true claims the jump. On cancel or failure the runnable never runs, so the
            // jump is dropped.
            return true
        }
        return false
    }
}
