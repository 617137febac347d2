/*
 * Routes third-party account login and binding requests to per-platform providers held in a map
 * keyed by OauthPlatformConfig. startOauth first checks that the client app is installed for two
 * of the platform configs, then binds when type is 1 and logs in otherwise. Both the login and the
 * binding path wrap the caller's listener in an adapter that passes init and failure events
 * through unchanged and sends success into further handling. Login success hands the auth code to
 * a package-level handleLogin on GlobalScope. Binding runs the provider's auth, then submits the
 * returned data with the caller's token, also on GlobalScope.
 */
package com.r2.diablo.sdk.unified_account.oauth

import android.app.Activity
import com.r2.diablo.sdk.passport.account.base.log.PassportLog
import com.r2.diablo.sdk.passport.account.base.utils.AppInstallChecker
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import com.r2.diablo.sdk.unified_account.oauth.repository.OauthRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @description 第三方控制类
 */
object OauthHelper {

    /**
     * Created on the first read of repository, then shared by every caller of this singleton.
     */
    private val sOauthRepository by lazy { OauthRepository() }

    internal val repository: OauthRepository
        get() = sOauthRepository

    val instance: OauthHelper
        get() = this

    /**
     * Because OauthHelper is an object, the only helper that can be passed here is this singleton,
     * so the result is always the same repository.
     */
    internal fun getRepositoryOf(helper: OauthHelper): OauthRepository = helper.repository

    /**
     * Gives package code access to the private handleBinding, so this path does not run the
     * install check in startOauth.
     */
    internal fun handleBindingOf(
        helper: OauthHelper, activity: Activity, oauthSite: String,
        platformConfig: PassportOauthInterface.OauthPlatformConfig, token: String,
        params: Map<String, String>, listener: PassportOauthInterface.OauthListener?, spmb: String
    ) = helper.handleBinding(activity, oauthSite, platformConfig, token, params, listener, spmb)

    /**
     * Gives package code access to the private handleLogin. The map must hold an authCode entry,
     * or the call does nothing.
     */
    internal fun handleLoginOf(
        helper: OauthHelper, site: String?, map: Map<String, String>,
        platformConfig: PassportOauthInterface.OauthPlatformConfig,
        listener: PassportOauthInterface.OauthListener?, loginSceneType: Int
    ) = helper.handleLogin(site, map, platformConfig, listener, loginSceneType)

    /**
     * 入口
     */
    fun startOauth(
        activity: Activity,
        oauthSite: String,
        platformConfig: PassportOauthInterface.OauthPlatformConfig,
        type: Int,
        params: Map<String, String>,
        listener: PassportOauthInterface.OauthListener?,
        spmb: String,
        loginSceneType: Int
    ) {

        // The install check runs before dispatch, so a missing client app ends the request with
        // onFail and starts neither bind nor login. Other platform configs skip the check.
        if (platformConfig == PassportOauthInterface.OauthPlatformConfig.PLATFORM_TAOBAO) {
            if (!AppInstallChecker.isTaobaoInstalled(activity)) {
                listener?.onFail(
                    oauthSite,
                    "NOT_INSTALL_TAOBAO",
                    "您还没有安装淘宝客户端，请先下载和安装"
                )
                return
            }
        } else if (platformConfig == PassportOauthInterface.OauthPlatformConfig.PLATFORM_ALIPAY) {
            if (!AppInstallChecker.isAlipayInstalled(activity)) {
                listener?.onFail(
                    oauthSite,
                    "NOT_INSTALL_ALIPAY",
                    "您还没有安装支付宝客户端，请先下载和安装"
                )
                return
            }
        }
        // Only exactly 1 selects binding. Any other value, such as 0 or 2, goes to login.
        if (type == 1) {
            thirdPartyBind(activity, oauthSite, platformConfig, params, listener, spmb)
        } else {
            thirdPartyLogin(
                activity,
                oauthSite,
                platformConfig,
                params,
                listener,
                spmb,
                loginSceneType
            )
        }
    }

    /**
     * 第三方登录方法
     */
    private fun thirdPartyLogin(
        activity: Activity,
        oauthSite: String,
        platformConfig: PassportOauthInterface.OauthPlatformConfig,
        params: Map<String, String>,
        listener: PassportOauthInterface.OauthListener?,
        spmb: String,
        loginSceneType: Int
    ) {
        // An unregistered platform is reported through onInitFail rather than onFail, so the
        // listener gets no site value for it.
        if (!sOauthProviderMap.containsKey(platformConfig)) {
            listener?.onInitFail("LOGIN_PLATFORM_NOT_EXIST", "oauth platform is null")
            PassportLog.error("OauthHelper code = LOGIN_PLATFORM_NOT_EXIST, msg = platform is error")
            return
        }
        // The adapter passes init callbacks and onFail through unchanged. Only onSuccess is
        // redirected into login handling.
        sOauthProviderMap[platformConfig]?.auth(
            activity,
            oauthSite,
            params,
            object : PassportOauthInterface.OauthListener {
                override fun onInitFail(code: String, msg: String) {
                    listener?.onInitFail(code, msg)
                }

                override fun onInitSuccess() {
                    listener?.onInitSuccess()
                }

                /**
                 * result --> authCode : XXX
                 */
                override fun onSuccess(site: String?, map: Map<String, String>) {
                    // Moves login handling off the provider's callback thread onto GlobalScope;
                    // onSuccess returns at once.
                    GlobalScope.launch {

                        handleLogin(site, map, platformConfig, listener, loginSceneType)
                    }
                }

                override fun onFail(site: String, code: String, message: String) {
                    listener?.onFail(site, code, message)
                }
            },
            spmb
        )
    }

    private fun handleLogin(
        site: String?,
        map: Map<String, String>,
        platformConfig: PassportOauthInterface.OauthPlatformConfig,
        listener: PassportOauthInterface.OauthListener?,
        loginSceneType: Int
    ) {
        // Without an authCode key the result is dropped and the listener gets no further callback.
        // For example, {"authCode":"abc"} leads to a login with "abc", while an empty map does
        // nothing.
        if (map.containsKey("authCode")) {
            val authCode = map["authCode"] ?: ""
            // When reached from onSuccess, this is a second launch nested inside the first one.
            GlobalScope.launch {
                com.r2.diablo.sdk.unified_account.oauth.handleLogin(
                    authCode,
                    platformConfig,
                    listener,
                    site,
                    loginSceneType,
                    map
                )
            }
        }
    }

    /**
     * 第三方绑定方法
     */
    private fun thirdPartyBind(
        activity: Activity,
        oauthSite: String,
        platformConfig: PassportOauthInterface.OauthPlatformConfig,
        params: Map<String, String>,
        listener: PassportOauthInterface.OauthListener?,
        spmb: String
    ) {
        // Returns at once. The package-level thirdPartyBind gets every argument, including the
        // activity, and reports its outcome through the listener.
        GlobalScope.launch {
            com.r2.diablo.sdk.unified_account.oauth.thirdPartyBind(
                platformConfig,
                listener,
                oauthSite,
                activity,
                params,
                spmb
            )
        }
    }

    /**
     * 执行绑定动作
     */
    private fun handleBinding(
        activity: Activity,
        oauthSite: String,
        platformConfig: PassportOauthInterface.OauthPlatformConfig,
        token: String,
        params: Map<String, String>,
        listener: PassportOauthInterface.OauthListener?,
        spmb: String
    ) {
        // Same guard as the login path, but with BINDING_ codes, so callers can tell which flow
        // failed.
        if (!sOauthProviderMap.containsKey(platformConfig)) {
            listener?.onInitFail("BINDING_PLATFORM_NOT_EXIST", "binding oauth platform is null")
            PassportLog.error("OauthHelper code = BINDING_PLATFORM_NOT_EXIST, msg = platform is error")
            return
        }
        sOauthProviderMap[platformConfig]?.auth(
            activity,
            oauthSite,
            params,
            object : PassportOauthInterface.OauthListener {
                override fun onInitFail(code: String, msg: String) {
                    listener?.onInitFail(code, msg)
                }

                override fun onInitSuccess() {
                    listener?.onInitSuccess()
                }

                /**
                 * 处理绑定返回的数据
                 */
                override fun onSuccess(site: String?, map: Map<String, String>) {
                    // Passes the provider's result map as the binding data, together with the
                    // caller's token. It reports under the original oauthSite, not the site the
                    // provider returned.
                    submitBindingInfo(oauthSite, token, map, listener)
                }

                override fun onFail(site: String, code: String, message: String) {
                    listener?.onFail(site, code, message)
                }
            },
            spmb
        )
    }

    /**
     * 提交绑定数据
     */
    private fun submitBindingInfo(
        oauthSite: String,
        token: String,
        params: Map<String, String>,
        listener: PassportOauthInterface.OauthListener?
    ) {
        // Returns at once. The outcome reaches the listener from the package-level
        // submitBindingInfo.
        GlobalScope.launch {
            com.r2.diablo.sdk.unified_account.oauth.submitBindingInfo(params, token, listener, oauthSite)
        }
    }


}
