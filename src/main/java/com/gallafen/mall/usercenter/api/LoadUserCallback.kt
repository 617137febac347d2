package com.gallafen.mall.usercenter.api

import com.gallafen.mall.usercenter.api.model.IMUserInfo

/** Answer of a user lookup by uid: the user, or null when none came back. */
interface LoadUserCallback {
    fun onGetUser(userInfo: IMUserInfo?)
}
