package com.r2.diablo.sdk.unified_account.oauth

import android.app.Activity
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface

/**
 * Implementations receive a non-null listener, unlike the nullable listeners elsewhere here.
 */
interface OauthServiceProvider {
    fun auth(
        activity: Activity,
        oauthSite: String,
        params: Map<String, String>,
        listener: PassportOauthInterface.OauthListener,
        spmb: String
    )
}
