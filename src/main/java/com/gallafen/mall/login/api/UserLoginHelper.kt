package com.gallafen.mall.login.api


/**
 * The signed-in user, as the goods list sends it ("uid"). Written by the goods helper only for
 * GoodsListRepository while the login module's own UserLoginHelper is not in the build; the login
 * module's class replaces this file.
 */
class UserLoginHelper {
    companion object {
        /** The signed-in user's id, or null when nobody is signed in. */
        @JvmStatic
        fun getUid(): String? = null

        /**
         * Runs [action] at once when signed in; otherwise, when [askLogin], opens sign-in through the
         * login service and runs it after a successful sign-in (a failed or cancelled sign-in runs nothing).
         */
        @JvmStatic
        fun loginAndRun(action: Runnable?, askLogin: Boolean) {
            val login = com.r2.diablo.arch.componnent.axis.ServiceLocator.getService(ILoginService::class.java)
            if (login?.isLogin == true) {
                action?.run()
                return
            }
            if (!askLogin || login == null) return
            login.login(object : com.gallafen.mall.login.api.callback.LoginCallback {
                override fun onSuccess(loginEvent: event.LoginEvent) {
                    action?.run()
                }

                override fun onFailed(e: Exception) {}

                override fun onCancel() {}
            })
        }
    }
}
