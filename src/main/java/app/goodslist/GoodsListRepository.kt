/*
 * Issues the goods-list search and two recommendation requests. searchGoodsList reuses
 * buildSearchCondition for the full filter set and adds the privacy switch, user id and paging.
 * The other two methods build a smaller parameter set by hand, each with its own JSON
 * gameCondition that holds gameId plus only the positive ids it supports. Every method returns the
 * interface's response unchanged and does no error handling of its own.
 */
package app.goodslist

import com.alibaba.fastjson.JSON
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopClient
import com.gallafen.mall.goodslist3.api.GoodsListApi
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.GoodsSearchDeliverResult
import com.gallafen.mall.goodslist3.bean.LessEmptyRecommendResult
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.privacymanage.api.IPrivacyManageService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import logging.AppLogger
import response.ApiResponse
import params.ApiParamsBuilder
import java.util.HashMap

class GoodsListRepository(
    private val diabloApi: GoodsListApi = MtopClient.create(GoodsListApi::class.java)
) {

    suspend fun searchGoodsList(
        params: GoodsListParams3,
        page: Int = 1,
        pageSize: Int = 15
    ): ApiResponse<DiabloDataResult<GoodsSearchDeliverResult>> {
            val searchCondition = params.buildSearchCondition().apply {
                // The privacy service is looked up on every call; when the locator returns no
                // service, null is passed to put.
                put("personalRecommend", ServiceLocator.getService(IPrivacyManageService::class.java)?.personalRecommendSwitchState)
                putInt("page", page)
                put("uid", UserLoginHelper.Companion.getUid())
                putInt("pageSize", pageSize)
            }.build()
            AppLogger.log("GameIndexTag: searchCondition:${searchCondition.toQueryString()}}")
            return diabloApi.goodsListCommonSearch(searchCondition)
    }



    suspend fun loadMoreRecommend(
        params: GoodsListParams3,
        page: Int = 1,
        pageSize: Int = 15,
        selectGameId: Long = 0L,
        excludeContent: String? = ""
    ): ApiResponse<DiabloDataResult<GoodsSearchDeliverResult>> {
            val builder = ApiParamsBuilder.builder().apply {
                val gameCondition = HashMap<String, String>()
                // A positive selectGameId overrides params.gameId. For example, selectGameId 0
                // with params.gameId 7 sends "7", while selectGameId 9 sends "9".
                val gameId = if (selectGameId > 0) selectGameId else params.gameId
                gameCondition["gameId"] = gameId.toString()
                // Of the game filters, only platformId is carried into this request; client,
                // server and area ids are not sent.
                if (params.platformId > 0) {
                    gameCondition["platformId"] = params.platformId.toString()
                }
                put("gameCondition", JSON.toJSONString(gameCondition))
                put("selectId", params.selectId)
                putLong("categoryId", params.categoryId)
                putInt("page", page)
                putInt("pageSize", pageSize)
                // Both the default value and null leave excludeFilterLessGoods out of the request.
                if (!excludeContent.isNullOrEmpty()) {
                    put("excludeFilterLessGoods", excludeContent)
                }
            }

            val searchCondition = builder.build()
            AppLogger.log("GameIndexTag: loadMoreRecList:${searchCondition.toQueryString()}")
            return diabloApi.lessEmptyResult(searchCondition)
    }



    /**
     * 加载少空结果推荐
     */
    suspend fun loadLessEmptyRecommend(
        params: GoodsListParams3
    ): ApiResponse<DiabloDataResult<LessEmptyRecommendResult>> {
            val builder = ApiParamsBuilder.builder().apply {
                val gameId = params.gameId
                val categoryId = params.categoryId
                val keyword = params.keyword

                // gameId and categoryId are sent as top-level longs, and gameId is also repeated
                // as a string inside gameCondition.
                putLong("gameId",gameId)
                putLong("categoryId",categoryId)
                if (keyword != null) {
                    put("keyword",keyword)
                }
                // This gameCondition includes client and server ids but, unlike
                // buildSearchCondition, does not include areaId.
                val gameCondition = hashMapOf<String, String>()
                gameCondition["gameId"] = params.gameId.toString()
                if (params.platformId > 0) {
                    gameCondition["platformId"] = params.platformId.toString()
                }
                if (params.clientId > 0) {
                    gameCondition["clientId"] = params.clientId.toString()
                }
                if (params.serverId > 0) {
                    gameCondition["serverId"] = params.serverId.toString()
                }
                if (!params.serverIds.isNullOrEmpty()) {
                    gameCondition["serverIdList"] = params.serverIds!!
                }
                put("gameCondition", JSON.toJSONString(gameCondition))

            }
            return diabloApi.loadLessEmptyRecommendSearch(builder.build())
    }
}
