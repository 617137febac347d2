package com.gallafen.base.common

import android.content.Context
import com.gallafen.mall.login.api.UserLoginHelper

/** Login state for callers that hold a context; answers from the login service (UserLoginHelper). */
object LoginUtil {
    @JvmStatic
    fun isLogin(context: Context?): Boolean = UserLoginHelper.isLogin()
}
