package com.r2.diablo.sdk.passport.container_abstract

import session.CookieBundle

/**
 * @description: 是否对旧登录态支持超类
 *
 */
interface OldLoginStGetter {

    /**
     * 获取旧登录态st中的version，默认为null
     */
    val oldSwitchLoginStVersion:Long?
        get() = null
    /**
     * 获取旧登录态中的sid
     */
    val oldLoginSid:String?
    /**
     * 通过旧的登录态获切换登录态的st，默认不做处理
     */
    fun loadOldSwitchLoginSt(callback: (CookieBundle) -> Unit) {
    }
}
