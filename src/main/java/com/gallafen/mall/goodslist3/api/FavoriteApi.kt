/*
 * Declares the mtop endpoints for adding, removing and checking goods favorites. Each one is a
 * suspend POST at API version 1.0, marked with UseWua, and takes its request fields from an
 * ApiParamsBuilder body.
 */
package com.gallafen.mall.goodslist3.api

import com.gallafen.common.mtop.DiabloDataResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body

import response.ApiResponse

import params.ApiParamsBuilder

/**
 * Add and remove both answer with a Boolean inside DiabloDataResult, while the existence check
 * returns a map from string keys to Boolean flags.
 */
interface FavoriteApi {

    /**
     * 增加商品收藏
     */
    @UseWua
    @ApiVersion("1.0")
    @MtopPost("mtop.jym.member.biz.favorite.goods.add")
    suspend fun addFavoriteGoods(
        @Body data: ApiParamsBuilder
    ): ApiResponse<DiabloDataResult<Boolean>>

    /**
     * 取消收藏商品
     */
    @UseWua
    @ApiVersion("1.0")
    @MtopPost("mtop.jym.member.biz.favorite.goods.remove")
    suspend fun removeFavoriteGoods(
        @Body data: ApiParamsBuilder
    ): ApiResponse<DiabloDataResult<Boolean>>

    /**
     * 根据商品ID获取是否收藏该商品
     */
    @UseWua
    @ApiVersion("1.0")
    @MtopPost("mtop.jym.member.biz.favorite.goods.user.exsit")
    suspend fun isFavoriteGoods(
        @Body data: ApiParamsBuilder
    ): ApiResponse<DiabloDataResult<Map<String, Boolean>>>
}
