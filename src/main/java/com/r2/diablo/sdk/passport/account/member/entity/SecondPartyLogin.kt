package com.r2.diablo.sdk.passport.account.member.entity

import androidx.annotation.Keep

/** A sister app whose account also signs in here (named in the login page's prompt). */
@Keep
class SecondPartyLogin {
    var bizId: String? = null
    var name: String? = null

    override fun toString(): String = "SecondPartyLogin(bizId=$bizId, name=$name)"
}
