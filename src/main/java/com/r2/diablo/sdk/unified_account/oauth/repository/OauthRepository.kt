/*
 * Wraps the member and security remote APIs in suspend functions for the OAuth flow: fetching
 * third-party auth info, binding a third-party account, and logging in with a third party. Binding
 * is split into a start request and a submit request. Each function fills its request DTO, wraps
 * it in MtopApiRequestObject and returns the service's ApiResponse unchanged, so callers must
 * check errors and result codes. The two service clients are created lazily from PassportProvider
 * on first use and then reused by this repository instance.
 */
package com.r2.diablo.sdk.unified_account.oauth.repository

import com.r2.diablo.sdk.passport.account.api.dto.request.login.GetThirdPartyAuthInfoReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithThirdPartyReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartBindThirdPartyReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitBindThirdPartyReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.GetThirdPartyAuthInfoRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithThirdPartyRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartBindThirdPartyRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitBindThirdPartyRespDTO
import com.r2.diablo.sdk.passport.account.base.api.member.PassportMemberApiKtx
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityThirdPartyApiKtx
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import response.ApiResponse
import provider.PassportProvider

internal class OauthRepository{

    /**
     * Built on first access, so a repository used only for binding never creates the member
     * client.
     */
    private val memberService: PassportMemberApiKtx by lazy {
        PassportProvider.memberApi()
    }

    private val passportService: SecurityThirdPartyApiKtx by lazy {

        PassportProvider.securityApi()
    }

    /**
     * 获取第三方授权信息
     */
    suspend fun fetchThirdPartyAuthInfo(
        thirdPartyType:String?
    ): ApiResponse<ClientResultDTO<GetThirdPartyAuthInfoRespDTO>> {
        // A null thirdPartyType is passed through unchecked.
        return memberService.getThirdPartyAuthInfo(
            MtopApiRequestObject(GetThirdPartyAuthInfoReqDTO().apply {
                this.thirdPartyType = thirdPartyType
            })
        )
    }

    /**
     * 启动第三方资料绑定
     */
    suspend fun startBindThirdParty(
        platform:String?
    ): ApiResponse<ClientResultDTO<StartBindThirdPartyRespDTO>> {
        return passportService.startBindThirdParty(
            MtopApiRequestObject(StartBindThirdPartyReqDTO().apply {
                // The platform string goes into the DTO's thirdPartyType field, the same field
                // that fetchThirdPartyAuthInfo fills.
                thirdPartyType = platform
            })
        )
    }
    /**
     * 提交第三方资料绑定
     */
    suspend fun submitBindThirdParty(
        securityToken:String?,
        thirdPartyToken:String?
    ): ApiResponse<ClientResultDTO<SubmitBindThirdPartyRespDTO>> {
        // Both tokens are forwarded exactly as given, nulls included.
        return passportService.submitBindThirdParty(
            MtopApiRequestObject(SubmitBindThirdPartyReqDTO().apply {
                this.securityToken = securityToken
                this.thirdPartyToken = thirdPartyToken
            })
        )
    }
    /**
     * 第三方授权登录
     */
    suspend fun loginWithThirdParty(
        loginWithThirdPartyReqDTO: LoginWithThirdPartyReqDTO?
    ): ApiResponse<ClientResultDTO<LoginWithThirdPartyRespDTO>> {
        // Unlike the other calls, the caller builds the whole request DTO here, and a null DTO is
        // wrapped as it is.
        return memberService.loginWithThirdParty(
            MtopApiRequestObject(loginWithThirdPartyReqDTO)
        )
    }


}
