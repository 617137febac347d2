package com.r2.diablo.sdk.unified_account.oauth.ui

import com.r2.diablo.sdk.passport.account.core.PassportEntry

/** The Ali member SDK site Taobao authorisation runs on: the host's configured one, else "taobao". */
internal fun oauthSiteDefault(): String =
    PassportEntry.getContainerConfig().oauthSite?.takeIf { it.isNotEmpty() } ?: "taobao"

