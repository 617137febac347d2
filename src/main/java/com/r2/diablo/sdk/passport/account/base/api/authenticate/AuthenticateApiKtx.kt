/*
 * Wraps three identity-check calls on the mtop gateway behind suspend methods. An inner interface
 * declares each call as a POST to a named mtop API, version 1.0, marked as needing login. The
 * class builds that interface through PassportProvider on first use, then forwards each request
 * object unchanged and returns the ApiResponse as it comes. The constructor takes a context but
 * does not keep it, so instances differ only in their lazily built proxy.
 */
package com.r2.diablo.sdk.passport.account.base.api.authenticate

import android.content.Context
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.NeedLogin
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.FastRealPersonVerifyTokenRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.GetCommonAuthUrlRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.GetMobileAuthUrlRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import provider.PassportProvider
import response.ApiResponse

/** The identity-check APIs (face-check token, SMS and common check pages) on the mtop gateway. */
class AuthenticateApiKtx @JvmOverloads constructor(context: Context? = null) {

    interface Api {
        /**
         * The face-check token's data type is nullable inside the result wrapper, unlike the two
         * page-address calls below, so callers must handle a result with no token.
         */
        @MtopPost("mtop.passport.security.authenticate.getFastRealPersonVerifyToken")
        @ApiVersion("1.0")
        @NeedLogin
        suspend fun getFastRealPersonVerifyToken(@Body body: MtopApiRequestObject): ApiResponse<ClientResultDTO<FastRealPersonVerifyTokenRespDTO?>>

        @MtopPost("mtop.passport.security.authenticate.getCommonAuthUrl")
        @ApiVersion("1.0")
        @NeedLogin
        suspend fun getCommonAuthUrl(@Body body: MtopApiRequestObject): ApiResponse<ClientResultDTO<GetCommonAuthUrlRespDTO>>

        @MtopPost("mtop.passport.security.authenticate.getMobileAuthUrl")
        @ApiVersion("1.0")
        @NeedLogin
        suspend fun getMobileAuthUrl(@Body body: MtopApiRequestObject): ApiResponse<ClientResultDTO<GetMobileAuthUrlRespDTO>>
    }

    /**
     * Built on the first call, not at construction, so creating an instance does no provider work;
     * Kotlin's default lazy mode makes that first creation thread-safe.
     */
    private val api: Api by lazy { PassportProvider.api(Api::class.java) }

    /**
     * Each wrapper passes its body straight through; the scene code and request id travel inside
     * the MtopApiRequestObject the caller built.
     */
    suspend fun getFastRealPersonVerifyToken(body: MtopApiRequestObject) = api.getFastRealPersonVerifyToken(body)

    suspend fun getCommonAuthUrl(body: MtopApiRequestObject) = api.getCommonAuthUrl(body)

    suspend fun getMobileAuthUrl(body: MtopApiRequestObject) = api.getMobileAuthUrl(body)
}
