/*
 * Runs an Alipay authorization: it fetches an authInfo string from the backend through a lazily
 * created OauthRepository, passes it to the Alipay AuthTask, and reports the outcome to the
 * caller's OauthListener on the main thread. The work runs in a GlobalScope coroutine, so auth
 * returns before any result arrives. A failed backend call or an empty authInfo ends in
 * onInitFail. An Alipay-side failure goes through onAuthFailedCallback.
 */
package com.r2.diablo.sdk.unified_account.oauth.alipay

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import metalog.MetaLogFactory
import com.alipay.sdk.app.AuthTask
import com.r2.diablo.sdk.passport.account.base.log.PassportLog
import com.r2.diablo.sdk.passport.account.core.ktx.isSuccess
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface.OauthListener
import com.r2.diablo.sdk.unified_account.oauth.BaseOauthServiceProvider
import com.r2.diablo.sdk.unified_account.oauth.repository.OauthRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AliPayOauthServiceProviderImpl : BaseOauthServiceProvider() {

    /**
     * Built by createOauthRepository on first access, then reused for every later auth call on
     * this instance.
     */
    internal val oauthRepository: OauthRepository by lazy {
        createOauthRepository()
    }

    companion object {
        private const val TAG = "AliPayOauth"
    }

    /**
     * Commits one custom business log tagged with type alipay. error_code and error_msg are added
     * only when result is false, so success entries carry no error fields.
     */
    internal fun bizLog(spmb: String, result: Boolean, errorCode: String = "", errorMsg: String = "") {
        MetaLogFactory.createBizLog(
            spmb = spmb,
            spma = "trip_panel",
            spmc = "empower",
            result = result
        ).add(mutableMapOf(
            "type" to "alipay"
        ).also {
            if (!result) {
                it["error_code"] = errorCode
                it["error_msg"] = errorMsg
            }
        }).commitToCustom()
    }

    private fun toDetailString(bundle: Bundle) = StringBuilder().run {
        for (key in bundle.keySet()) {
            append(key).append("=>").append(bundle.get(key)).append("\n")
        }
        toString()
    }

    override fun auth(
        activity: Activity,
        oauthSite: String,
        params: Map<String, String>,
        listener: OauthListener?,
        spmb: String) {
        super.auth(activity, oauthSite, params, listener, spmb)
        // The repository call and the AuthTask call both run off the main thread, which is why
        // each listener call is wrapped in withContext(Dispatchers.Main).
        GlobalScope.launch {
            val result = oauthRepository.fetchThirdPartyAuthInfo(PassportOauthInterface.OauthPlatformConfig.PLATFORM_ALIPAY.platform)
            PassportLog.info("onResponse ${result?.mtopResponse}")
            // These fallbacks give the log and the listener a value even when the response is
            // missing. For example, a null result yields code NONE_DATA_ERROR.
            val apiCode = result?.data()?.code ?: "NONE_DATA_ERROR"
            val apiMsg = result?.data()?.msg ?: "\u63A5\u53E3\u8FD4\u56DE\u6570\u636E\u4E3A\u7A7A"
            // The Alipay step runs only when the call succeeded and both nested data levels are
            // non-null. Otherwise control falls through to the final onInitFail, which writes no
            // bizLog entry.
            if (result.isSuccess() && result?.data() != null && result.data()?.data != null) {
                val authInfo = result.data()!!.data!!.authInfo
                if (authInfo.isNullOrEmpty()) {
                    bizLog(spmb, false, apiCode, apiMsg)
                    withContext(Dispatchers.Main) {
                        listener?.onInitFail(apiCode, apiMsg)
                    }
                    return@launch
                }
                // Waits for the Alipay flow to return its raw result map, which AliPayAuthResult
                // then parses for resultStatus, resultCode and authCode.
                val authMap = AuthTask(activity).authV2(authInfo, true)
                val authResult = AliPayAuthResult(authMap, true)

                val resultStatus = authResult.resultStatus
                val resultCode = authResult.resultCode
                // Alipay reports a successful authorization with status 9000 and result code 200
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200")) {
                    // The listener receives only the authorization code, under the key authCode.
                    val data = HashMap<String, String>()
                    data["authCode"] = authResult.authCode
                    bizLog(spmb, true)
                    withContext(Dispatchers.Main) {
                        listener?.onSuccess(oauthSite, data)
                    }
                    return@launch
                }
                // Status 6001 maps to a user-cancel code. Any other failure counts as a pull
                // error, including a 9000 whose resultCode is not 200.
                val errorCode = if ("6001" == authResult.resultStatus) {
                    "ALIPAY_AUTH_USER_CANCEL"
                } else {
                    "ALIPAY_PULL_ERROR"
                }
                bizLog(spmb, false, errorCode, "支付宝授权失败：${authResult.resultStatus}")
                withContext(Dispatchers.Main) {
                    // alipayCode falls back to SYSTEM_ERROR when resultCode is null. The backend
                    // apiCode and apiMsg are passed along as well.
                    onAuthFailedCallback(
                        errorCode = errorCode,
                        alipayCode = authResult.resultCode ?: "SYSTEM_ERROR",
                        alipayMsg = null,
                        provider = this@AliPayOauthServiceProviderImpl,
                        justLogApiCode = apiCode,
                        justLogApiMsg = apiMsg,
                        listener = listener,
                        oauthSite = oauthSite
                    )
                }
                return@launch
            }
            withContext(Dispatchers.Main) {
                listener?.onInitFail(apiCode, apiMsg)
            }
        }
    }
}
