/*
 * Helpers for Alipay authorisation. One builds a repository, one logs a failure and forwards it to
 * an optional OauthListener, and AliPayAuthResult parses the authV2 answer map, including the
 * result_code and auth_code pairs inside its "result" text.
 */
package com.r2.diablo.sdk.unified_account.oauth.alipay

import android.text.TextUtils
import com.r2.diablo.sdk.passport.account.base.log.PassportLog
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import com.r2.diablo.sdk.unified_account.oauth.OauthServiceProvider
import com.r2.diablo.sdk.unified_account.oauth.repository.OauthRepository

/**
 * Each call builds a new repository, so no instance is shared between callers.
 */
internal fun createOauthRepository(): OauthRepository = OauthRepository()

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
    // A null or empty alipayMsg is replaced by a fixed Chinese text ending in alipayCode. The API
    // code and message only ever reach the log line.
    val message = if (alipayMsg.isNullOrEmpty()) "支付宝授权失败：$alipayCode" else alipayMsg
    // When no listener is given, the failure is only logged. oauthSite defaults to an empty
    // string.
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
    /**
     * Empty rather than null when no auth_code pair is found.
     */
    var authCode: String = ""
        private set

    init {
        // Only the three known keys are kept. A null map leaves every field at its default.
        rawResult?.forEach { (key, value) ->
            when (key) {
                "resultStatus" -> resultStatus = value
                "result" -> result = value
                "memo" -> memo = value
            }
        }
        // The text is split on '&' into name=value pairs. For example,
        // result_code=200&auth_code="A1" with removeBrackets set gives resultCode 200 and authCode
        // A1.
        result?.split("&")?.forEach { part ->
            val index = part.indexOf('=')
            // Skips a part that has no '=' or has an empty name (index 0). Only the first '='
            // splits, so a value may itself contain '='.
            if (index <= 0) return@forEach
            val name = part.substring(0, index)
            val value = part.substring(index + 1).let { if (removeBrackets) strip(it) else it }
            when (name) {
                "result_code" -> resultCode = value
                "auth_code" -> authCode = value
            }
        }
    }

    /**
     * Strips at most one quote from each end, so a lone " becomes an empty string.
     */
    private fun strip(value: String): String {
        var v = value
        if (v.startsWith("\"")) v = v.substring(1)
        if (v.endsWith("\"")) v = v.substring(0, v.length - 1)
        return v
    }

    override fun toString(): String = "AliPayAuthResult(resultStatus=$resultStatus, resultCode=$resultCode, hasAuthCode=${!TextUtils.isEmpty(authCode)})"
}

