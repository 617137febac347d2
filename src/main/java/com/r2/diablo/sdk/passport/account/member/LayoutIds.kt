/*
 * Gathers the layout resource ids of the login pages and of the protocol dialog. Each property
 * forwards one R.layout value, some under a shorter name.
 */
package com.r2.diablo.sdk.passport.account.member

import com.vip.gcmall.R

/** Layouts of the login pages. */
object LayoutIds {
    val fragmentMainLogin = R.layout.passport_fragment_main_login
    val fragmentMobileAuthLogin = R.layout.passport_fragment_mobile_auth_login
    val fragment_phone_login = R.layout.passport_fragment_phone_login
    val passport_fragment_dt_passport_password_login = R.layout.passport_fragment_dt_passport_password_login
    val dialogProtocol = R.layout.passport_dialog_protocol
}
