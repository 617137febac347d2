/*
 * Lists the Chinese label strings used as the login type in logging, one constant for each login
 * method named in the comments.
 */
package com.r2.diablo.sdk.passport.account.member.entity

import androidx.annotation.Keep

/**
 * @description 账号登录的类型，底层埋点使用
 */
@Keep
class BizLogLoginType {

    companion object {
        // 密码登录
        const val TYPE_PASSWORD = "密码"
        // 支付宝快捷登录
        const val TYPE_ALIPAY = "支付宝"
        // 淘宝快捷登录
        const val TYPE_TAOBAO = "淘宝"
        // 验证码登录
        const val TYPE_CODE = "验证码"
        // 一键登录
        const val TYPE_ONE_CLICK = "一键"
    }
}
