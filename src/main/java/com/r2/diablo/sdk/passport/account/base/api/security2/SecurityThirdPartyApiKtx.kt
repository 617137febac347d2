/*
 * Declares the two-step third-party binding as login-required mtop calls at version 1.0. The start
 * call answers with a next-page address and a security token. The submit call answers with the
 * bind result and the third-party type.
 */
package com.r2.diablo.sdk.passport.account.base.api.security2

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.NeedLogin
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartBindThirdPartyRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitBindThirdPartyRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import response.ApiResponse

/** Binding a third-party (Alipay/Taobao) account to the signed-in account. */
interface SecurityThirdPartyApiKtx {

    @MtopPost("mtop.passport.security.thirdParty.startBind")
    @ApiVersion("1.0")
    @NeedLogin
    suspend fun startBindThirdParty(@Body body: MtopApiRequestObject): ApiResponse<ClientResultDTO<StartBindThirdPartyRespDTO>>

    /**
     * bindResult in its answer is a primitive, so an unset value reads as false.
     */
    @MtopPost("mtop.passport.security.thirdParty.submitBind")
    @ApiVersion("1.0")
    @NeedLogin
    suspend fun submitBindThirdParty(@Body body: MtopApiRequestObject): ApiResponse<ClientResultDTO<SubmitBindThirdPartyRespDTO>>
}
