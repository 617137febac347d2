/*
 * Wraps the two real-name calls behind suspend methods: starting an application and querying the
 * current record. An inner interface declares each call as a login-required POST to a named mtop
 * API at version 1.0. The proxy is built once through PassportProvider on first use, and each
 * method forwards its request object unchanged.
 */
package com.r2.diablo.sdk.passport.account.base.api.security2

import android.content.Context
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.NeedLogin
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.FindRealNameRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartApplyRealNameRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import provider.PassportProvider
import response.ApiResponse

/** The real-name APIs (apply / update, query) on the mtop gateway. */
class SecurityRealNameApiKtx @JvmOverloads constructor(context: Context? = null) {

    interface Api {
        @MtopPost("mtop.passport.security.realName.startApply")
        @ApiVersion("1.0")
        @NeedLogin
        suspend fun startApplyRealName(@Body body: MtopApiRequestObject): ApiResponse<ClientResultDTO<StartApplyRealNameRespDTO>>

        @MtopPost("mtop.passport.security.realName.find")
        @ApiVersion("1.0")
        @NeedLogin
        suspend fun findRealName(@Body body: MtopApiRequestObject): ApiResponse<ClientResultDTO<FindRealNameRespDTO>>
    }

    /**
     * Lazy, so constructing the class is cheap; the context argument is not kept.
     */
    private val api: Api by lazy { PassportProvider.api(Api::class.java) }

    /**
     * Its answer carries the address of the page to open, in StartApplyRealNameRespDTO.
     */
    suspend fun startApplyRealName(body: MtopApiRequestObject) = api.startApplyRealName(body)

    suspend fun findRealName(body: MtopApiRequestObject) = api.findRealName(body)
}
