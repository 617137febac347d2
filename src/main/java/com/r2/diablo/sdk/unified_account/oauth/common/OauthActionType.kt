/*
 * Integer constants that mark an OAuth request as a binding or a login.
 */
package com.r2.diablo.sdk.unified_account.oauth.common

internal interface OauthActionType {
    companion object{
        //绑定操作类型
        const val ACTION_BINDING:Int = 1
        //登录操作类型
        const val ACTION_LOGIN:Int = 2
    }
}
