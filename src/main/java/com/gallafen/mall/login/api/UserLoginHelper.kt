package com.gallafen.mall.login.api

import android.app.Activity
import com.gallafen.mall.login.api.callback.LoginCallback
import com.gallafen.mall.login.api.model.UserLoginInfo
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import event.LoginEvent

/**
 * The signed-in user as the rest of the app asks for it, read from the login service
 * (ILoginService): one uid under every name the callers use (uid / userId / currentUserId /
 * loginUid, which is also the IM user id), the login state, and "do this after login".
 */
class UserLoginHelper {
    companion object {
        /** For Java callers: UserLoginHelper.INSTANCE.getUid(). */
        @JvmField
        val INSTANCE: Companion = this

        private fun service(): ILoginService? = ServiceLocator.get(ILoginService::class.java)

        private fun info(): UserLoginInfo? = service()?.takeIf { it.isLogin }?.userInformation

        @JvmStatic
        fun isLogin(): Boolean = service()?.isLogin == true

        /**
         * Whether pages show the floating login prompt to signed-out users: the remote switch
         * "float_login_enable" of the config store, on unless switched off.
         */
        @JvmStatic
        fun isSolreLorEnabled(): Boolean =
            environment.AppContext.getInstance().configStore["float_login_enable", true]

        /** The signed-in user's id, null when signed out. */
        @JvmStatic
        fun getUid(): String? = info()?.uid?.takeIf { it.isNotEmpty() }

        @get:JvmName("uidValue")
        @JvmStatic
        val uid: String?
            get() = getUid()

        @JvmStatic
        fun getUserId(): String? = getUid()

        @JvmStatic
        fun getCurrentUserId(): String? = getUid()

        @JvmStatic
        fun getLoginUid(): String? = getUid()

        @JvmStatic
        fun getUserName(): String? = info()?.nickName

        @JvmStatic
        fun getLoginNickName(): String? = info()?.nickName

        /** Opens the login page. */
        @JvmStatic
        fun login() {
            service()?.login()
        }

        /**
         * Runs [action] now when signed in; otherwise, with [loginFirst], opens the login page and runs
         * it once the login succeeded (nothing when it failed or was cancelled).
         */
        @JvmStatic
        fun doAfterLogin(action: () -> Unit, loginFirst: Boolean = true) {
            if (isLogin()) {
                action()
                return
            }
            if (!loginFirst) return
            service()?.login(object : LoginCallback {
                override fun onSuccess(loginEvent: LoginEvent) {
                    action()
                }

                override fun onFailed(e: Exception) {
                }

                override fun onCancel() {
                }
            })
        }

        /** Runs [action] now when signed in; otherwise, when [askLogin], after a successful login. */
        @JvmStatic
        fun loginAndRun(action: Runnable?, askLogin: Boolean) = doAfterLogin({ action?.run() }, askLogin)

        /** Opens [url] for the signed-in user (after logging in first when needed). */
        @JvmStatic
        fun openUrl(activity: Activity?, url: String?) {
            if (url.isNullOrEmpty()) return
            doAfterLogin({ Navigation.jumpTo(url, null) }, true)
        }
    }
}
