/*
 * Mutable, Keep-annotated model of a third-party login option. It holds a drawable resource or an
 * icon URL, a login type string and a display name, with constants for the taobao and alipay type
 * values.
 */
package com.r2.diablo.sdk.passport.account.member.entity

import androidx.annotation.DrawableRes
import androidx.annotation.Keep

/**
 * @description 第三方登录实体类
 */
@Keep
class ThirdPartyLogin {

    companion object {

        // 淘宝登录
        const val THIRD_PARTY_LOGIN_TAOBAO = "taobao"

        // 支付宝登录
        const val THIRD_PARTY_LOGIN_ALIPAY = "alipay"
    }
    /**
     * Drawable resource id for the icon, or null when unset.
     */
    @DrawableRes
    var icon: Int? = null

    var iconUrl: String? = null

    var loginType: String? = null

    var name: String? = null
}
