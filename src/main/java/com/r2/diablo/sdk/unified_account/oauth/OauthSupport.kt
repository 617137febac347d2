package com.r2.diablo.sdk.unified_account.oauth

import android.os.Bundle
import android.text.TextUtils
import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO
import com.r2.diablo.sdk.passport.account.base.log.PassportLog
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import com.r2.diablo.sdk.unified_account.oauth.repository.OauthRepository
import response.ApiResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** The Ali member SDK site Taobao authorisation runs on: the host's configured one, else "taobao". */
internal fun oauthSiteDefault(): String =
    PassportEntry.getContainerConfig().oauthSite?.takeIf { it.isNotEmpty() } ?: "taobao"

internal fun createOauthRepository(): OauthRepository = OauthRepository()

/** One oauth API call through the passport's safe call (network failures come back as failed answers). */
internal suspend fun <Req : CommonStepBaseReqDTO, T> safeApiCall(
    request: Req,
    block: suspend (Req) -> ApiResponse<T>?
): ApiResponse<T>? = com.r2.diablo.sdk.passport.account.core.ktx.safeApiCall(request) { block(request) }

/**
 * A failed or cancelled Alipay authorisation: logged with the API's code, then reported to the
 * waiting listener as [errorCode] with the Alipay code.
 */
internal fun onAuthFailedCallback(
    errorCode: String,
    alipayCode: String,
    alipayMsg: String?,
    provider: OauthServiceProvider,
    justLogApiCode: String,
    justLogApiMsg: String,
    listener: PassportOauthInterface.OauthListener? = null,
    oauthSite: String = ""
) {
    PassportLog.log("${provider.javaClass.simpleName} auth failed: $errorCode, alipay=$alipayCode $alipayMsg, api=$justLogApiCode $justLogApiMsg")
    val message = if (alipayMsg.isNullOrEmpty()) "支付宝授权失败：$alipayCode" else alipayMsg
    listener?.onFail(oauthSite, errorCode, message)
}

/** The answer of Alipay's authV2: status, result code and auth code (from the "result" text). */
class AliPayAuthResult(rawResult: Map<String, String>?, removeBrackets: Boolean) {
    var resultStatus: String? = null
        private set
    var result: String? = null
        private set
    var memo: String? = null
        private set
    var resultCode: String? = null
        private set
    var authCode: String = ""
        private set

    init {
        rawResult?.forEach { (key, value) ->
            when (key) {
                "resultStatus" -> resultStatus = value
                "result" -> result = value
                "memo" -> memo = value
            }
        }
        result?.split("&")?.forEach { part ->
            val index = part.indexOf('=')
            if (index <= 0) return@forEach
            val name = part.substring(0, index)
            val value = part.substring(index + 1).let { if (removeBrackets) strip(it) else it }
            when (name) {
                "result_code" -> resultCode = value
                "auth_code" -> authCode = value
            }
        }
    }

    private fun strip(value: String): String {
        var v = value
        if (v.startsWith("\"")) v = v.substring(1)
        if (v.endsWith("\"")) v = v.substring(0, v.length - 1)
        return v
    }

    override fun toString(): String = "AliPayAuthResult(resultStatus=$resultStatus, resultCode=$resultCode, hasAuthCode=${!TextUtils.isEmpty(authCode)})"
}

/** Resumes the waiting bind flow with the verification page's result Bundle. */
internal class ResultBundleCallback(private val continuation: Continuation<Bundle?>) : IResultListener.ResultCallback() {
    override fun onResultCallback(result: Bundle?) {
        continuation.resume(result)
    }
}
