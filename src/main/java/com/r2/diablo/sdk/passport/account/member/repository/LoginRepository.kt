/*
 * Wraps the member API's login calls for the login flow. Each request DTO is packed into an
 * MtopApiRequestObject by body(), which also copies the container's scene code when one is set,
 * and is then sent through the lazily fetched member API. SMS sending and the two configuration
 * queries go through safeApiCall and may answer null. The login, auto-login and switch calls
 * return the API response directly, so anything their API call throws reaches the caller.
 * autoLoginByCode alone takes a ready-made request object and skips body().
 */
package com.r2.diablo.sdk.passport.account.member.repository

import com.r2.diablo.sdk.passport.account.api.dto.request.login.AutoLoginByOldSessionReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.AutoLoginReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.ChangeLoginReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByPasswordReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithAuthCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithSmsCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.SendSmsCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppAreaConfigRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppInitConfigRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginByCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginByOldSessionRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.ChangeLoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginByPasswordRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithAuthCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithSmsCodeRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.passport.account.core.ktx.safeApiCall
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import provider.PassportProvider
import response.ApiResponse

/** The login APIs: SMS code, the three login ways, auto login, account switch and the login-page configuration. */
class LoginRepository {
    /**
     * Fetched from PassportProvider on first use, then reused for every later call on this
     * repository instance.
     */
    private val api by lazy { PassportProvider.memberApi() }

    /**
     * The scene code is read again for each request, so a change in the container configuration
     * applies to the next call. When it is null, the request keeps whatever sceneCode
     * MtopApiRequestObject sets by itself.
     */
    private fun body(dto: Any?): MtopApiRequestObject = MtopApiRequestObject(dto).also { request ->
        PassportEntry.getContainerConfig().sceneCode?.let { request.sceneCode = it }
    }

    suspend fun sendSmsCode(phoneNumber: String, areaCode: String): ApiResponse<ClientResultDTO<Any>>? {
        val req = SendSmsCodeReqDTO().apply {
            mobile = phoneNumber
            // An empty area code falls back to "86": sendSmsCode(phone, "") sends areaCode "86",
            // while "852" is sent unchanged.
            this.areaCode = areaCode.ifEmpty { "86" }
        }
        // The DTO is handed to safeApiCall as well as wrapped by body(). A null result means no
        // response object came back.
        return safeApiCall(req) { api.sendSmsCode(body(req)) }
    }

    /**
     * There is no safeApiCall wrapper here, so failures and exceptions are for the caller to
     * handle. The same holds for the other login and switch calls below.
     */
    suspend fun loginByPhoneSms(req: LoginWithSmsCodeReqDTO): ApiResponse<ClientResultDTO<LoginWithSmsCodeRespDTO>> =
        api.loginWithSmsCode(body(req))

    suspend fun loginByPassword(req: LoginByPasswordReqDTO): ApiResponse<ClientResultDTO<LoginByPasswordRespDTO>> =
        api.loginByPassword(body(req))

    suspend fun loginByMobileAuth(req: LoginWithAuthCodeReqDTO): ApiResponse<ClientResultDTO<LoginWithAuthCodeRespDTO>> =
        api.loginWithAuthCode(body(req))

    suspend fun autoLogin(req: AutoLoginReqDTO): ApiResponse<ClientResultDTO<AutoLoginRespDTO>> =
        api.autoLogin(body(req))

    /**
     * The caller builds the request itself and body() is not applied, so a scene code is sent only
     * if the caller set one.
     */
    suspend fun autoLoginByCode(request: MtopApiRequestObject): ApiResponse<ClientResultDTO<AutoLoginByCodeRespDTO>> =
        api.autoLoginByCode(request)

    suspend fun autoLoginByOldSession(req: AutoLoginByOldSessionReqDTO): ApiResponse<ClientResultDTO<AutoLoginByOldSessionRespDTO>> =
        api.autoLoginByOldSession(body(req))

    suspend fun changeLogin(req: ChangeLoginReqDTO): ApiResponse<ClientResultDTO<ChangeLoginRespDTO>> =
        api.changeLogin(body(req))

    /**
     * There is no request DTO: body(null) wraps a null payload and still gets the container's
     * scene code when one is set.
     */
    suspend fun queryAppInitConfig(): ApiResponse<ClientResultDTO<AppInitConfigRespDTO>>? =
        safeApiCall(null) { api.queryAppInitConfig(body(null)) }

    suspend fun queryAppAreaConfig(): ApiResponse<ClientResultDTO<AppAreaConfigRespDTO>>? =
        safeApiCall(null) { api.queryAppAreaConfig(body(null)) }
}
