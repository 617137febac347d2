/*
 * Wraps a caller's optional OauthListener. A successful third-party authorisation is turned into a
 * login through OauthHelper.handleLoginOf, while failure and init events pass straight through to
 * the wrapped listener. When that listener is null, those events are dropped.
 */
package com.r2.diablo.sdk.unified_account.oauth

import android.app.Activity
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface

/**
 * 第三方登录监听
 * @param activity Activity
 * @param site String
 * @param params Map<String, String>
 * @param platformConfig OauthPlatformConfig
 * @param listener OauthListener?
 * @param loginSceneType Int
 * @param spmb String
 */
class ThirdPartyLoginListener(
    private val activity: Activity,
    private val site: String,
    private val params: Map<String, String>,
    private val platformConfig: PassportOauthInterface.OauthPlatformConfig,
    private val listener: PassportOauthInterface.OauthListener?,
    private val loginSceneType: Int,
    private val spmb: String
) :
    PassportOauthInterface.OauthListener {
    /**
     * The site argument is ignored. The site given at construction is passed on instead, together
     * with the result map, platform config, wrapped listener and scene type.
     */
    override fun onSuccess(site: String?, map: Map<String, String>) {
        OauthHelper.handleLoginOf(
            OauthHelper.instance,
            this@ThirdPartyLoginListener.site, map, platformConfig, listener, loginSceneType
        )
    }

    override fun onFail(site: String, code: String, message: String) {
        listener?.onFail(site, code, message)
    }

    override fun onInitSuccess() {
        listener?.onInitSuccess()
    }

    override fun onInitFail(code: String, msg: String) {
        listener?.onInitFail(code, msg)
    }
}
