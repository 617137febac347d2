package com.r2.diablo.sdk.passport.account.member.viewmodel

/** The login ways of the login page, with the name they are logged under. */
enum class LoginType(val type: String) {
    PHONE_SMS("SMS"),
    PHONE_PASSWORD("PASSWORD"),
    MOBILE_AUTH("SIM"),
}
