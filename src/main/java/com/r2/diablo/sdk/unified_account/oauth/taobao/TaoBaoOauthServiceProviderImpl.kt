/*
 * Runs Taobao authorization for a caller: auth reads the Mtop environment number from the app
 * options, initializes the Ali member SDK if needed, and then asks its OauthService for an
 * authorization code. The volatile isInitTaoBao flag is set only after an SDK init reports
 * success, so later calls skip setup and go straight to authorization. AuthInitCallback carries
 * the caller's listener, activity, params and spmb across the two async steps, init and
 * authorization. AuthOauthCallback turns the SDK result into either a map holding only authCode or
 * an error code, and logs each outcome through bizLog.
 */
package com.r2.diablo.sdk.unified_account.oauth.taobao

import android.app.Activity
import android.app.Application
import com.ali.user.open.core.AliMemberSDK
import com.ali.user.open.core.callback.InitResultCallback
import com.ali.user.open.core.config.ConfigManager
import com.ali.user.open.core.config.Environment
import com.ali.user.open.core.service.StorageService
import com.ali.user.open.mtop.rpc.UccTaobaoAuthMtopImpl
import com.ali.user.open.oauth.OauthCallback
import com.ali.user.open.oauth.OauthService
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.sdk.passport.account.base.log.PassportLog
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import com.r2.diablo.sdk.unified_account.oauth.BaseOauthServiceProvider
import com.taobao.tao.remotebusiness.login.RemoteLogin
import metalog.MetaLogFactory
import mtopsdk.mtop.domain.EnvModeEnum
import mtopsdk.mtop.intf.Mtop

/**
 * 淘宝授权
 */

class TaoBaoOauthServiceProviderImpl : BaseOauthServiceProvider() {

    companion object {
        private const val TAG = "TaoBaoAuth"
    }

    /**
     * Volatile so a success written on the SDK callback thread is seen by later auth calls. Two
     * calls made before the first init finishes can both run the full setup.
     */
    @Volatile
    private var isInitTaoBao = false

    /**
     * Reports the outcome of initTbAuth. onInitSuccess also fires at once when init has already
     * succeeded.
     */
    interface TBInitCallback {

        /**
         * 初始化失败
         * @param code
         * @param msg
         */
        fun onInitFail(code: String, msg: String)

        /**
         * 初始化成功
         */
        fun onInitSuccess()

    }

    override fun auth(
        activity: Activity,
        oauthSite: String,
        params: Map<String, String>,
        oauthListener: PassportOauthInterface.OauthListener?,
        spmb: String
    ) {
        super.auth(activity, oauthSite, params, oauthListener, spmb)
        val application = activity.application

        // This integer picks the environment in initTbAuth's when block.
        val taoBaoEnv = DiablobaseApp.getInstance().options.mTopEnv
        initTbAuth(application, oauthSite, taoBaoEnv, AuthInitCallback(this, oauthListener, activity, params, spmb, oauthSite))
    }

    /**
     * @param oauthSite 授权站点
     * @param callback 初始化结果回调
     */
    private fun initTbAuth(application: Application, oauthSite: String, env: Int, callback: TBInitCallback) {
        // Returns before any config or Mtop changes, so environment and app key setup run only
        // until one init has succeeded.
        if (isInitTaoBao) {
            callback.onInitSuccess()
            return
        }

        ConfigManager.getInstance().isRegisterSidToMtopDefault = true
        val mtop = Mtop.instance("havana-instance-taobao", application, "", 0)
        // Both values come from the same branch, so the member SDK and the Mtop instance always
        // target the same environment. For example, env = 0 or 7 falls to else, giving ONLINE for
        // both.
        val environment: Environment
        val eme: EnvModeEnum
        // 1: 预发，2: 测试，其余: 线上
        when (env) {
            2 -> {
                environment = Environment.TEST
                eme = EnvModeEnum.TEST
            }
            1 -> {
                environment = Environment.PRE
                eme = EnvModeEnum.PREPARE
            }
            else -> {
                environment = Environment.ONLINE
                eme = EnvModeEnum.ONLINE
            }
        }
        AliMemberSDK.setEnvironment(environment)
        mtop.switchEnvMode(eme)
        RemoteLogin.setLoginImpl(mtop, UccTaobaoAuthMtopImpl())
        ConfigManager.setAppKeyIndex(0, 2)
        //初始化
        AliMemberSDK.init(application, oauthSite, object : InitResultCallback {
            override fun onFailure(errorCode: Int, errorMsg: String?) {
                PassportLog.log("OauthManager onFailure code = $errorCode msg = $errorMsg")
                // Leaves the flag false, so the next auth call repeats the whole setup and init.
                isInitTaoBao = false
                callback.onInitFail(errorCode.toString(), errorMsg ?: "")
            }

            override fun onSuccess() {
                val app: StorageService = AliMemberSDK.getService(StorageService::class.java)
                PassportLog.log("OauthManager init success appKey = ${app.appKey}")
                // Set before the callback runs, so any auth that starts after this point skips
                // init.
                isInitTaoBao = true
                callback.onInitSuccess()
            }

        })
    }

    /**
     * Holds the original auth arguments so that authorization can start from the init callback. It
     * keeps a reference to the outer provider for bizLog.
     */
    private class AuthInitCallback(
        private val outer: TaoBaoOauthServiceProviderImpl,
        private val oauthListener: PassportOauthInterface.OauthListener?,
        private val activity: Activity,
        private val params: Map<String, String>,
        private val spmb: String,
        private val oauthSite: String): TBInitCallback {

        override fun onInitSuccess() {
            oauthListener?.onInitSuccess()
            // Fetched only after init succeeds, because the service is obtained from the
            // initialized SDK.
            val oauthService: OauthService = AliMemberSDK.getService(OauthService::class.java)
            oauthService.oauth(activity, "taobao", params, AuthOauthCallback(this))
        }

        override fun onInitFail(code: String, msg: String) {
            oauthListener?.onInitFail(code, msg)
        }

        class AuthOauthCallback(private val initCallback: AuthInitCallback) : OauthCallback {

            override fun onSuccess(oauthSite: String, data: Map<Any, Any>?) {
                // A success without an authCode key, or with null data, is treated as a failure
                // with code LOGIN_AUTH_CODE_IS_NULL.
                if (data != null && data.containsKey("authCode")) {
                    initCallback.outer.bizLog(initCallback.spmb, true)
                    PassportLog.log("onSuccess oauthSite = ${initCallback.oauthSite}, map = $data")
                    val ret = LinkedHashMap<String, String>()
                    // Only authCode is passed on; other keys are dropped. toString turns a
                    // non-String value into text.
                    ret["authCode"] = data["authCode"].toString()
                    initCallback.oauthListener?.onSuccess(initCallback.oauthSite, ret)
                } else {
                    initCallback.outer.bizLog(initCallback.spmb, false, "LOGIN_AUTH_CODE_IS_NULL", "authCode is null")
                    PassportLog.log("onFail oauthSite = $oauthSite, code = LOGIN_AUTH_CODE_IS_NULL, msg = authCode is null")
                    initCallback.oauthListener?.onFail(initCallback.oauthSite,
                        "LOGIN_AUTH_CODE_IS_NULL", "authCode is null")
                }
            }

            override fun onFail(oauthSite: String, code: Int, msg: String) {
                // Only SDK code 10004 maps to a user cancel. Any other code, for example 10003,
                // becomes TAOBAO_PULL_ERROR, and the numeric code is appended to the message, as
                // in "msg: 10003".
                val errorCode = if (code == 10004) {
                    "TAOBAO_AUTH_USER_CANCEL"
                } else {
                    "TAOBAO_PULL_ERROR"
                }
                initCallback.outer.bizLog(initCallback.spmb, false, errorCode, "$msg: $code")
                PassportLog.log("onFail oauthSite = $oauthSite, code = $errorCode, msg = $msg")
                initCallback.oauthListener?.onFail(initCallback.oauthSite, errorCode, "$msg: $code")
            }

        }

    }

    /**
     * The error fields are added only on failure, so a success event carries just type = taobao.
     */
    fun bizLog(spmb: String, success: Boolean, errorCode: String = "", errorMsg: String = "") {
        MetaLogFactory.instance.create(spmb, "trip_panel", "empower", isSuccess = success)
            .add(mutableMapOf<String, String>().apply {
                this["type"] = "taobao"
                if (!success) {
                    this["error_code"] = errorCode
                    this["error_msg"] = errorMsg
                }
            }).commitToCustom()
    }
}
