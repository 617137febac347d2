/*
 * Declares the game zone endpoints that load a home layout and its goods list. Both are suspend
 * POSTs at API version 1.1, marked with UseWua, that take an ApiParamsBuilder body.
 */
package com.gallafen.mall.goodslist3.api

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.goodslist3.game.bean.GameRecHomeLayoutResult
import com.gallafen.mall.goodslist3.game.bean.GameRecommendResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body

import response.ApiResponse

import params.ApiParamsBuilder

/**
 * Every method suspends, so it must be called from a coroutine.
 */
interface GameRecommendApi {

    ///////////////////// Kotlin /////////////////////
    /**
     * layout n合1
     */
    @UseWua
    @ApiVersion("1.1")
    @MtopPost("mtop.com.jym.layout.hsf.gameZone.getHomeLayout")
    suspend fun getHomeLayout(
        @Body data: ApiParamsBuilder
    ): ApiResponse<DiabloDataResult<GameRecHomeLayoutResult>>

    /**
     * Fetches the game zone goods list; unlike getHomeLayout, it yields a GameRecommendResult
     * inside the DiabloDataResult wrapper.
     */
    @UseWua
    @ApiVersion("1.1")
    @MtopPost("mtop.com.jym.layout.hsf.gameZone.getGoodsList")
    suspend fun getGoodsList(
        @Body data: ApiParamsBuilder
    ): ApiResponse<DiabloDataResult<GameRecommendResult>>
}
