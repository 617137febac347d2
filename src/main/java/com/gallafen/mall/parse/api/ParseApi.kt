/*
 * Declares suspend calls to the mtop gateway for share passwords: creating a password, analysing
 * one into share details, and resolving a code into jump information. Each call posts an
 * ApiParamsBuilder as its body, carries the wua marker and version 1.0, and returns its bean
 * wrapped in DiabloDataResult inside ApiResponse, so callers unwrap two layers.
 */
package com.gallafen.mall.parse.api

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.parse.bean.CodeValueBean
import com.gallafen.mall.parse.bean.CreateSharePwdBean
import com.gallafen.mall.parse.bean.ParseSharePwdResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import response.ApiResponse
import params.ApiParamsBuilder

/**
 * Every method is a suspend function, so it must be called from a coroutine and resumes only once
 * the response is in.
 */
interface ParseApi {

    /**
     * 生成共享口令
     */
    @MtopPost("mtop.jym.appserver.share.password.create")
    @UseWua
    @ApiVersion(value = "1.0")
    suspend fun createSharePassword(
        @Body data: ApiParamsBuilder
    ): ApiResponse<DiabloDataResult<CreateSharePwdBean>>

    /**
     * 获取口令信息 解析分享链接
     */
    @MtopPost("mtop.jym.appserver.share.password.analyze")
    @UseWua
    @ApiVersion(value = "1.0")
    suspend fun getPwdAnalyze(
        @Body data: ApiParamsBuilder
    ): ApiResponse<DiabloDataResult<ParseSharePwdResult>>

    /**
     * 根据code获取跳转信息
     */
    @MtopPost("mtop.jym.appserver.config.getWapToAppJumpInfoByCode")
    @UseWua
    @ApiVersion(value = "1.0")
    suspend fun getWapToAppJumpInfoByCode(
        @Body data: ApiParamsBuilder
    ): ApiResponse<DiabloDataResult<CodeValueBean>>
}
