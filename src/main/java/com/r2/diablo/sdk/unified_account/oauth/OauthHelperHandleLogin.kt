/*
 * Logs in with a token from a third-party platform. The request goes to the repository on the IO
 * dispatcher. On a successful response, the returned data is tagged with a login type and scene,
 * saved as the login ticket, and then success is reported on the main dispatcher. Any other
 * outcome reaches the listener through onFail.
 */
package com.r2.diablo.sdk.unified_account.oauth

import com.r2.diablo.arch.library.base.util.JsonUtil
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithThirdPartyReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithThirdPartyRespDTO
import com.r2.diablo.sdk.passport.account.base.log.PassportLog
import com.r2.diablo.sdk.passport.account.core.ktx.isSuccess
import com.r2.diablo.sdk.unified_account.export.entity.LoginType
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface.OauthPlatformConfig.PLATFORM_ALIPAY
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface.OauthPlatformConfig.PLATFORM_TAOBAO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import passport.PassportAccount

internal suspend fun handleLogin(
    token: String,
    platformConfig: PassportOauthInterface.OauthPlatformConfig,
    listener: PassportOauthInterface.OauthListener?,
    site: String?,
    loginSceneType: Int,
    map: Map<*, *>
) {
    // The platform value from the config tells the server which third party issued the token.
    val request = LoginWithThirdPartyReqDTO().apply {
        thirdPartyToken = token
        thirdPartyType = platformConfig.platform
    }
    val response = withContext(Dispatchers.IO) {
        safeApiCall(request) { requestTag ->
            OauthHelper.repository.loginWithThirdParty(requestTag)
        }
    }

    // These fallbacks apply only when the response, its body or the field is null, so the failure
    // branch still has a code and message to pass on.
    val code = response?.body?.code ?: "NONE_DATA_ERROR"
    val msg = response?.body?.msg ?: "\u63a5\u53e3\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a"
    // Success needs all three checks; a successful status with a null body or null data still goes
    // to onFail with the code and msg above.
    if (response.isSuccess && response?.body != null && response?.body?.data != null) {
        val data: LoginWithThirdPartyRespDTO? = response?.body?.data
        // Only Taobao and Alipay set a login type; any other config leaves loginType as the server
        // returned it.
        when (platformConfig) {
            PLATFORM_TAOBAO -> data?.loginType = LoginType.THIRD_PARTY_TAOBAO
            PLATFORM_ALIPAY -> data?.loginType = LoginType.THIRD_PARTY_ALIPAY
            else -> {
            }
        }
        data?.also {
            it.loginSceneType = loginSceneType
        }

        PassportLog.log("loginWithThirdParty oldUser")
        try {
            // Serializing and saving before notifying means a conversion or save failure reports
            // onFail without onSuccess. The catch also covers exceptions from the listener.
            val loginTicket = JSONObject(JsonUtil.toJson(data))
            val service = PassportAccount.getInstance()
            service.memberComponent.saveLoginTicket(loginTicket)
            PassportLog.log("loginWithThirdParty onSuccess saveLoginTicket $loginTicket")
            withContext(Dispatchers.Main) {
                // The listener hears of success once the ticket is stored.
                @Suppress("UNCHECKED_CAST")
                listener?.onSuccess(site, map as Map<String, String>)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            withContext(Dispatchers.Main) {
                // A fixed error code is reported here instead of the server's code, because the
                // server call itself succeeded.
                listener?.onFail(
                    site,
                    "LOGIN_PARSE_JSON_ERROR",
                    "loginTicket parse error"
                )
            }
            PassportLog.log("loginWithThirdParty onFail saveLoginTicket")
        }
    } else {
        // This branch also covers a null response.
        PassportLog.log("loginWithThirdParty is error response = $response")
        withContext(Dispatchers.Main) {
            listener?.onFail(site, code, msg)
        }
    }
}
