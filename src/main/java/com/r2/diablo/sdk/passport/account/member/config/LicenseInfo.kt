package com.r2.diablo.sdk.passport.account.member.config

import androidx.annotation.Keep

/** One agreement shown on the login page: its key, the name shown (e.g. 《隐私政策》) and its page. */
@Keep
class LicenseInfo {
    var key: String? = null
    var showName: String? = null
    var url: String? = null

    override fun toString(): String = "LicenseInfo(key=$key, showName=$showName, url=$url)"
}
