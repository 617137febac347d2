package com.r2.diablo.sdk.unified_account.oauth

import android.app.Activity
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface

/**
 * The listener may be null (the caller then only starts the authorisation).
 */
interface OauthServiceProvider {
    fun auth(
        activity: Activity,
        oauthSite: String,
        params: Map<String, String>,
        listener: PassportOauthInterface.OauthListener?,
        spmb: String
    )
}
