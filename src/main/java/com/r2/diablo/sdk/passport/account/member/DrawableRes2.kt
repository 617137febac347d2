/*
 * Holds the drawable ids of the two third-party login icons and of the visible and hidden states
 * of the password toggle.
 */
package com.r2.diablo.sdk.passport.account.member

import com.vip.gcmall.R

/** Icons of the login pages. */
object DrawableRes2 {
    val iconAlipay = R.drawable.passport_icon_alipay
    val iconTaobao = R.drawable.passport_icon_taobao
    val passport_ic_pwd_visible = R.drawable.passport_ic_pwd_visible
    val passport_ic_pwd_invisible = R.drawable.passport_ic_pwd_invisible
}
