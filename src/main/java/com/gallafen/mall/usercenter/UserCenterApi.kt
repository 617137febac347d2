/*
 * Declares suspend endpoints that the MTOP Retrofit-style client turns into POST calls, each at
 * API version 1.0 and annotated with UseWua. Callers get an implementation from
 * MtopClient.getInstance and call these from coroutines. Every result comes as an ApiResponse
 * wrapping a DiabloDataResult. Every endpoint except fetchUserInfoList defaults its body to an
 * empty built params object, so it can be called with no arguments.
 */
package com.gallafen.mall.usercenter

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.usercenter.api.model.IMUserInfo
import com.gallafen.mall.usercenter.api.model.UserInfoDetail
import com.gallafen.mall.usercenter.model.UserCenterBizNumListResult
import com.gallafen.mall.usercenter.model.UserCenterResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.NeedLogin
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import params.ApiParamsBuilder as ApiParams
import response.ApiResponse

interface UserCenterApi {

    @MtopPost("mtop.jym.appserver.user.userinfodetail.get")
    @ApiVersion(value = "1.0")
    @UseWua
    suspend fun getUserInfoDetail(@Body data: ApiParams = ApiParams.newBuilder().build()): ApiResponse<DiabloDataResult<UserInfoDetail>>

    /**
     * Only this endpoint and getMyPageLayout carry NeedLogin.
     */
    @MtopPost("mtop.jym.member.biz.user.getMyPageLayoutBizData")
    @NeedLogin
    @ApiVersion(value = "1.0")
    @UseWua
    suspend fun getMyPageLayoutBizNum(@Body data: ApiParams = ApiParams.newBuilder().build()): ApiResponse<DiabloDataResult<UserCenterBizNumListResult>>

    @MtopPost("mtop.jym.member.biz.user.getMyPageLayout")
    @NeedLogin
    @ApiVersion(value = "1.0")
    @UseWua
    suspend fun getMyPageLayout(@Body data: ApiParams = ApiParams.newBuilder().build()): ApiResponse<DiabloDataResult<UserCenterResult>>

    /**
     * Has no default body: UserListImpl passes params holding a "uidList" entry with the uids as a
     * JSON array string.
     */
    @MtopPost("mtop.jym.appserver.user.getUserInfoList")
    @ApiVersion(value = "1.0")
    @UseWua
    suspend fun fetchUserInfoList(@Body data: ApiParams): ApiResponse<DiabloDataResult<List<IMUserInfo>>>

    @MtopPost("mtop.jym.member.biz.favorite.goods.exposure")
    @ApiVersion(value = "1.0")
    @UseWua
    suspend fun goodsFavExposure(@Body data: ApiParams = ApiParams.newBuilder().build()): ApiResponse<DiabloDataResult<Boolean>>

}
