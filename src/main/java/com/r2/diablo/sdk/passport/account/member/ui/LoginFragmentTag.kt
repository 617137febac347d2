package com.r2.diablo.sdk.passport.account.member.ui

/** The child pages of the login page, by fragment tag. */
enum class LoginFragmentTag(val tag: String) {
    MOBILE_AUTH_LOGIN("mobile_auth_login"),
    PHONE_LOGIN("phone_login"),
    PHONE_PASSWORD_LOGIN("phone_password_login"),
}
