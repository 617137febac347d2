/*
 * Declares the suspend request methods for four remote MTOP calls. Each one is posted to the named
 * API with a fixed version and marked UseWua. Each takes a built parameter body and returns an
 * ApiResponse wrapping a DiabloDataResult whose payload type differs per call. The annotations are
 * what the mtop retrofit layer reads to build each request.
 */
package com.gallafen.mall.api

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.bean.FloatingBallDTO
import com.gallafen.mall.ui.dialog.publish.PublishDTO
import com.gallafen.mall.ui.dialog.report.DisputeOption
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.NeedLogin
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import response.ApiResponse
import params.ApiParamsBuilder

/**
 * 通用api
 */
interface CommonApi {

    /**
     * Carries NeedLogin, like every method here except getDisputeOptions; the payload is a single
     * FloatingBallDTO.
     */
    @NeedLogin
    @MtopPost("mtop.com.jym.layout.hsf.component.getFloatingBall")
    @ApiVersion("1.0")
    @UseWua
    suspend fun getFloatingBall(@Body data: ApiParamsBuilder): ApiResponse<DiabloDataResult<FloatingBallDTO>>

    /**
     * Uses the same login and WUA markers as getFloatingBall but returns a PublishDTO payload.
     */
    @NeedLogin
    @MtopPost("mtop.jym.jymsell.item.publish.role.queryLingXiAccountGuide")
    @ApiVersion("1.0")
    @UseWua
    suspend fun publishRoleCheck(
        @Body data: ApiParamsBuilder
    ): ApiResponse<DiabloDataResult<PublishDTO>>

    /**
     * 获取纠纷选项
     */
    @MtopPost("mtop.com.jym.security.core.getDisputeOptions")
    @ApiVersion("2.0")
    @UseWua
    suspend fun getDisputeOptions(
        @Body data: ApiParamsBuilder
    ): ApiResponse<DiabloDataResult<List<DisputeOption>>>

    /**
     * 添加交易保护记录
     */
    @NeedLogin
    @MtopPost("mtop.com.jym.security.core.addDisputeRecord")
    @ApiVersion("1.0")
    @UseWua
    suspend fun addDisputeRecord(
        @Body data: ApiParamsBuilder
    ): ApiResponse<DiabloDataResult<Boolean>>
}
