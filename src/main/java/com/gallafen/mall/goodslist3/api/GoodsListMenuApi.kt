/*
 * Declares the filter menu endpoints for a goods list. They cover cascading server, level and
 * gameplay categories, server search by condition, client options, search conditions, sort
 * options, price ranges, hot filters and game categories. They also fetch an estimated goods count
 * for the chosen filters and whether to offer a favorite notification when a filter finds no
 * goods. Each method is a suspend POST marked with UseWua that takes an ApiParamsBuilder body and
 * returns its data inside DiabloDataResult.
 */
package com.gallafen.mall.goodslist3.api

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.goodslist3.bean.GameIndexCategoryResponseV2
import com.gallafen.mall.goodslist3.bean.HotConditionResult
import com.gallafen.mall.goodslist3.menu.bean.GoodsClientBean
import com.gallafen.mall.goodslist3.menu.bean.GoodsEstimate
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean
import com.gallafen.mall.goodslist3.menu.bean.GoodsSortBean
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body

import response.ApiResponse

import params.ApiParamsBuilder

/**
 * getServerClientInfo is the only endpoint here at API version 2.0; all the others use 1.0.
 * getServerInfo and searchServer share the List<GoodsServerBean> result, so server lists from
 * either call can be handled alike. getOptionInfo returns a list of SearchCondition, while
 * getPriceOptionInfo returns a single one. getNotifyWithoutGoods answers with a Boolean and
 * estimateGoodsCount with a GoodsEstimate. The interface does not fix any request fields; each
 * caller fills the ApiParamsBuilder.
 */
interface GoodsListMenuApi {
    ///////////////////// Kotlin /////////////////////
    /**
     * 获取区服、级别、玩法多级联筛的分类列表
     */
    @MtopPost("mtop.jym.appserver.category.filter.server.get")
    @UseWua
    @ApiVersion("1.0")
    suspend fun getServerInfo(@Body data: ApiParamsBuilder): ApiResponse<DiabloDataResult<List<GoodsServerBean>>>

    /**
     * 根据条件获取区服列表数据
     */
    @MtopPost("mtop.jym.appserver.category.filter.server.getByCondition")
    @UseWua
    @ApiVersion("1.0")
    suspend fun searchServer(@Body data: ApiParamsBuilder): ApiResponse<DiabloDataResult<List<GoodsServerBean>>>

    /**
     * 动态区服客户端筛选条件
     */
    @MtopPost("mtop.jym.jymgoods.goods.list.getClientList")
    @UseWua
    @ApiVersion("2.0")
    suspend fun getServerClientInfo(@Body data: ApiParamsBuilder): ApiResponse<DiabloDataResult<GoodsClientBean>>

    /**
     * 获取商品搜索分类列表
     */
    @MtopPost("mtop.jym.jymgoods.goods.list.getSearchCondition")
    @UseWua
    @ApiVersion("1.0")
    suspend fun getOptionInfo(@Body data: ApiParamsBuilder): ApiResponse<DiabloDataResult<List<SearchCondition>>>

    /**
     * 查询商品筛选排序条件
     */
    @MtopPost("mtop.jym.jymgoods.goods.list.getSearchSort")
    @UseWua
    @ApiVersion("1.0")
    suspend fun getSortInfo(@Body data: ApiParamsBuilder): ApiResponse<DiabloDataResult<List<GoodsSortBean>>>

    /**
     * 查询价格筛选条件表
     */
    @MtopPost("mtop.jym.jymgoods.goods.list.getPriceCondition")
    @UseWua
    @ApiVersion("1.0")
    suspend fun getPriceOptionInfo(@Body data: ApiParamsBuilder): ApiResponse<DiabloDataResult<SearchCondition>>

    /**
     * 源配置热门筛选菜单
     */
    @MtopPost("mtop.jym.appserver.category.hot.condition.get.v2")
    @UseWua
    @ApiVersion("1.0")
    suspend fun getHotOptionInfo(@Body data: ApiParamsBuilder): ApiResponse<DiabloDataResult<HotConditionResult>>

    /**
     * 查询游戏分类
     */
    @MtopPost("mtop.com.jym.layout.hsf.gameZone.getCategoryList")
    @UseWua
    @ApiVersion("1.0")
    suspend fun getCategoryList(@Body data: ApiParamsBuilder): ApiResponse<DiabloDataResult<GameIndexCategoryResponseV2>>

    /**
     * 预估筛选商品数
     */
    @MtopPost("mtop.com.jym.layout.hsf.condition.estimateGoodsCount")
    @UseWua
    @ApiVersion("1.0")
    suspend fun estimateGoodsCount(@Body data: ApiParamsBuilder): ApiResponse<DiabloDataResult<GoodsEstimate>>

    /**
     * 筛选无商品时，是否收藏通知
     */
    @MtopPost("mtop.jym.member.biz.favorite.goods.getNotifyWithoutGoods")
    @UseWua
    @ApiVersion("1.0")
    suspend fun getNotifyWithoutGoods(@Body data: ApiParamsBuilder): ApiResponse<DiabloDataResult<Boolean>>
}
