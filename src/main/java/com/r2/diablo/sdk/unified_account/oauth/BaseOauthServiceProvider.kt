/*
 * Gives OauthServiceProvider subclasses an auth that does nothing by default, so a subclass
 * overrides it only when it performs authorization.
 */
package com.r2.diablo.sdk.unified_account.oauth

import android.app.Activity
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface

abstract class BaseOauthServiceProvider : OauthServiceProvider {

    override fun auth(
            activity: Activity,
            oauthSite: String,
            params: Map<String, String>,
            listener: PassportOauthInterface.OauthListener?,
            spmb: String
    ) {
        // 默认实现不做任何处理
    }
}
