/*
 * Declares the goods search endpoints: hot keywords, query prediction, the main goods list search,
 * and the keywords and goods offered when a search finds few or no results. All are suspend POSTs
 * at API version 1.0 marked with UseWua.
 */
package com.gallafen.mall.goodslist3.api

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.goodslist3.bean.GoodsSearchDeliverResult
import com.gallafen.mall.goodslist3.bean.LessEmptyRecommendResult
import com.gallafen.mall.goodslist3.bean.RecommendResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body

import response.ApiResponse

import params.ApiParamsBuilder

/**
 * loadRecommend and queryPrediction are not wrapped in DiabloDataResult, and queryPrediction hands
 * back its payload as a plain String.
 */
interface GoodsListApi {
    ///////////////////// Kotlin /////////////////////

    /**
     * 热搜词
     */
    @UseWua
    @ApiVersion("1.0")
    @MtopPost("mtop.jym.appserver.goods.search.hotkey.v2")
    suspend fun loadRecommend(
        @Body data: ApiParamsBuilder
    ): ApiResponse<RecommendResult>

    /**
     * 搜索预测
     */
    @MtopPost("mtop.jym.appserver.goods.search.queryPrediction.v2")
    @UseWua
    @ApiVersion("1.0")
    suspend fun queryPrediction(
        @Body data: ApiParamsBuilder
    ): ApiResponse<String>

    /**
     * Main list search, which returns a GoodsSearchDeliverResult inside DiabloDataResult.
     */
    @UseWua
    @ApiVersion("1.0")
    @MtopPost("mtop.com.jym.layout.hsf.goodslist.getGoodsList")
    suspend fun goodsListCommonSearch(
        @Body data: ApiParamsBuilder
    ): ApiResponse<DiabloDataResult<GoodsSearchDeliverResult>>

    /**
     * 获取少结果推荐搜索词
     */
    @MtopPost("mtop.com.jym.layout.hsf.goodslist.getLessRecommendKeyword")
    @UseWua
    @ApiVersion("1.0")
    suspend fun loadLessEmptyRecommendSearch(
        @Body data: ApiParamsBuilder
    ): ApiResponse<DiabloDataResult<LessEmptyRecommendResult>>

    /**
     * Loads goods for the few-results case and returns the same GoodsSearchDeliverResult shape as
     * goodsListCommonSearch, so one result type covers both lists.
     */
    @MtopPost("mtop.com.jym.layout.hsf.goodslist.getLessGoodsList")
    @UseWua
    @ApiVersion("1.0")
    suspend fun lessEmptyResult(
        @Body data: ApiParamsBuilder
    ): ApiResponse<DiabloDataResult<GoodsSearchDeliverResult>>
}
