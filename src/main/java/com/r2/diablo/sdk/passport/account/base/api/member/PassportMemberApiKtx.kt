/*
 * Declares the passport member calls on the mtop gateway as suspend methods of one interface. They
 * cover sending an SMS code, the login variants, app configuration queries, and profile queries
 * and updates. Each method posts a MtopApiRequestObject to the named mtop API at version 1.0 and
 * returns an ApiResponse wrapping a ClientResultDTO of its own response type. Only the three user
 * calls at the end carry NeedLogin; the login and config calls carry no such mark.
 */
package com.r2.diablo.sdk.passport.account.base.api.member

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.NeedLogin
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppAreaConfigRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppInitConfigRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginByCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginByOldSessionRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AvatarListRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.ChangeLoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.GetThirdPartyAuthInfoRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginByPasswordRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithAuthCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithSmsCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithThirdPartyRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.UpdateUserInfoRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.model.UserBasicInfo
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import response.ApiResponse

/** The passport member APIs (login, session, profile, configuration) on the mtop gateway. */
interface PassportMemberApiKtx {

    /**
     * The result data is typed Any, so no specific response DTO is parsed for it, and callers read
     * the wrapper's status rather than a typed body.
     */
    @MtopPost("mtop.passport.member.login.sendSmsCode")
    @ApiVersion("1.0")
    suspend fun sendSmsCode(@Body body: MtopApiRequestObject): ApiResponse<ClientResultDTO<Any>>

    /**
     * This call, loginWithAuthCode and loginWithThirdParty answer with subclasses of LoginRespDTO
     * that add no fields, so their tickets are read the same way.
     */
    @MtopPost("mtop.passport.member.login.loginWithSmsCode")
    @ApiVersion("1.0")
    suspend fun loginWithSmsCode(@Body body: MtopApiRequestObject): ApiResponse<ClientResultDTO<LoginWithSmsCodeRespDTO>>

    @MtopPost("mtop.passport.member.login.loginByPassword")
    @ApiVersion("1.0")
    suspend fun loginByPassword(@Body body: MtopApiRequestObject): ApiResponse<ClientResultDTO<LoginByPasswordRespDTO>>

    @MtopPost("mtop.passport.member.login.loginWithAuthCode")
    @ApiVersion("1.0")
    suspend fun loginWithAuthCode(@Body body: MtopApiRequestObject): ApiResponse<ClientResultDTO<LoginWithAuthCodeRespDTO>>

    /**
     * The three auto-login variants each have their own response type, and none is marked
     * NeedLogin.
     */
    @MtopPost("mtop.passport.member.login.autoLogin")
    @ApiVersion("1.0")
    suspend fun autoLogin(@Body body: MtopApiRequestObject): ApiResponse<ClientResultDTO<AutoLoginRespDTO>>

    @MtopPost("mtop.passport.member.login.autoLoginByCode")
    @ApiVersion("1.0")
    suspend fun autoLoginByCode(@Body body: MtopApiRequestObject): ApiResponse<ClientResultDTO<AutoLoginByCodeRespDTO>>

    @MtopPost("mtop.passport.member.login.autoLoginByOldSession")
    @ApiVersion("1.0")
    suspend fun autoLoginByOldSession(@Body body: MtopApiRequestObject): ApiResponse<ClientResultDTO<AutoLoginByOldSessionRespDTO>>

    /**
     * Declared without NeedLogin, like every call above the user section.
     */
    @MtopPost("mtop.passport.member.login.changeLogin")
    @ApiVersion("1.0")
    suspend fun changeLogin(@Body body: MtopApiRequestObject): ApiResponse<ClientResultDTO<ChangeLoginRespDTO>>

    @MtopPost("mtop.passport.member.login.getThirdPartyAuthInfo")
    @ApiVersion("1.0")
    suspend fun getThirdPartyAuthInfo(@Body body: MtopApiRequestObject): ApiResponse<ClientResultDTO<GetThirdPartyAuthInfoRespDTO>>

    @MtopPost("mtop.passport.member.login.loginWithThirdParty")
    @ApiVersion("1.0")
    suspend fun loginWithThirdParty(@Body body: MtopApiRequestObject): ApiResponse<ClientResultDTO<LoginWithThirdPartyRespDTO>>

    /**
     * The two config queries are also declared without NeedLogin.
     */
    @MtopPost("mtop.passport.member.config.queryAppInitConfig")
    @ApiVersion("1.0")
    suspend fun queryAppInitConfig(@Body body: MtopApiRequestObject): ApiResponse<ClientResultDTO<AppInitConfigRespDTO>>

    @MtopPost("mtop.passport.member.config.queryAppAreaConfig")
    @ApiVersion("1.0")
    suspend fun queryAppAreaConfig(@Body body: MtopApiRequestObject): ApiResponse<ClientResultDTO<AppAreaConfigRespDTO>>

    /**
     * From here on every call carries NeedLogin. This one answers with the UserBasicInfo model
     * directly rather than a response DTO.
     */
    @MtopPost("mtop.passport.member.user.queryUserBasicInfo")
    @ApiVersion("1.0")
    @NeedLogin
    suspend fun queryUserBasicInfo(@Body body: MtopApiRequestObject): ApiResponse<ClientResultDTO<UserBasicInfo>>

    @MtopPost("mtop.passport.member.user.queryAllAvatar")
    @ApiVersion("1.0")
    @NeedLogin
    suspend fun queryAllAvatar(@Body body: MtopApiRequestObject): ApiResponse<ClientResultDTO<AvatarListRespDTO>>

    /**
     * Its answer holds only the integer result of UpdateUserInfoRespDTO, which is 0 when the
     * server sends none.
     */
    @MtopPost("mtop.passport.member.user.updateUserInfo")
    @ApiVersion("1.0")
    @NeedLogin
    suspend fun updateUserInfo(@Body body: MtopApiRequestObject): ApiResponse<ClientResultDTO<UpdateUserInfoRespDTO>>
}
