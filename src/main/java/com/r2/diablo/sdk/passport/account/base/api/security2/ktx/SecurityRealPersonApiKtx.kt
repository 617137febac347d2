/*
 * Wraps the three real-person calls behind suspend methods: starting a check, submitting a passed
 * check, and querying a check's result. An inner interface declares each call as a login-required
 * POST to a named mtop API at version 1.0. The proxy is built once through PassportProvider on
 * first use, and each method returns the ApiResponse unchanged.
 */
package com.r2.diablo.sdk.passport.account.base.api.security2.ktx

import android.content.Context
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.NeedLogin
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryRPVerifyTokenRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartRealPersonRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitRealPersonRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import provider.PassportProvider
import response.ApiResponse

/** The real-person (face check) APIs: start, submit a passed check, sync a web page's check. */
class SecurityRealPersonApiKtx @JvmOverloads constructor(context: Context? = null) {

    interface Api {
        @MtopPost("mtop.passport.security.realPerson.start")
        @ApiVersion("1.0")
        @NeedLogin
        suspend fun startRealPerson(@Body body: MtopApiRequestObject): ApiResponse<ClientResultDTO<StartRealPersonRespDTO>>

        @MtopPost("mtop.passport.security.realPerson.submit")
        @ApiVersion("1.0")
        @NeedLogin
        suspend fun submitRealPerson(@Body body: MtopApiRequestObject): ApiResponse<ClientResultDTO<SubmitRealPersonRespDTO>>

        /**
         * The Kotlin name says token, but the API it queries is realPerson.queryVerifyResult; its
         * answer holds a ticket id, a status and a message.
         */
        @MtopPost("mtop.passport.security.realPerson.queryVerifyResult")
        @ApiVersion("1.0")
        @NeedLogin
        suspend fun queryRPVerifyToken(@Body body: MtopApiRequestObject): ApiResponse<ClientResultDTO<QueryRPVerifyTokenRespDTO>>
    }

    private val api: Api by lazy { PassportProvider.api(Api::class.java) }

    /**
     * The start answer carries two tokens, realNameToken and authenticateToken. The submit call
     * below answers with a ticket id.
     */
    suspend fun startRealPerson(body: MtopApiRequestObject) = api.startRealPerson(body)

    suspend fun submitRealPerson(body: MtopApiRequestObject) = api.submitRealPerson(body)

    suspend fun queryRPVerifyToken(body: MtopApiRequestObject) = api.queryRPVerifyToken(body)
}
