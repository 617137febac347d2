package com.gallafen.mall.im.api

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.im.model.IMToken
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.NeedLogin
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import response.ApiResponse
import params.ApiParamsBuilder

/**
 * 提供IM接口主要功能
 */
interface IMAPI {

    /**
     * 获取黑名单
     */
    @UseWua
    @ApiVersion("1.0")
    @NeedLogin
    @MtopPost("mtop.jym.appserver.imserver.user.blacklist.get")
    suspend fun getBlacklist(@Body data:ApiParamsBuilder
    ): ApiResponse<DiabloDataResult<List<String>>>


    /**
    创建店铺官方号
     */
    @UseWua
    @ApiVersion("1.0")
    @NeedLogin
    @MtopPost("mtop.jym.imserver.offiaccount.init")
    suspend fun createOfficialAccount(
        @Body data:ApiParamsBuilder
    ): ApiResponse<DiabloDataResult<String>>


    /**
     取消官方号会话的默认置顶
     */
    @UseWua
    @ApiVersion("1.0")
    @NeedLogin
    @MtopPost("mtop.jym.imserver.offiaccount.couversation.defaultTop.cancel")
    suspend fun defaultTopCancel(
        @Body data:ApiParamsBuilder
    ): ApiResponse<DiabloDataResult<String>>


    /**
     获取对应官方号对话的CID
     */
    @UseWua
    @ApiVersion("1.0")
    @NeedLogin
    @MtopPost("mtop.jym.imserver.offiaccount.cid.get")
    suspend fun getOfficialAccountCid(
        @Body data:ApiParamsBuilder
    ): ApiResponse<DiabloDataResult<String>>


    /**
     获取im相关的token
     */
    @UseWua
    @ApiVersion("1.0")
    @NeedLogin
    @MtopPost("mtop.jym.appserver.imserver.token.fetch.get")
    suspend fun getToken(
        @Body data:ApiParamsBuilder
    ):ApiResponse<DiabloDataResult<IMToken>>

}
