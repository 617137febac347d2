/*
 * Wraps the favorite-goods network calls. Each suspend method puts its arguments into a fresh
 * params builder, passes the built params to one interface method, and returns that response
 * unchanged. The single-item check and the single removal wrap the one id in a list and send it as
 * a JSON array under goodsIdList, the key the batch removal also uses. Adding sends the bare id
 * under goodsId.
 */
package app.goodslist

import com.alibaba.fastjson.JSON
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopClient
import com.gallafen.mall.favorite.api.FavoriteListApi
import com.gallafen.mall.favorite.model.FavGoodsListResult
import com.gallafen.mall.goodslist3.api.FavoriteApi
import response.ApiResponse
import params.ApiParamsBuilder
import kotlin.collections.listOf

/**
 * 收藏数据仓库
 */
class FavoriteRepository(
    private val diabloApi: FavoriteApi = MtopClient.create(FavoriteApi::class.java)
) {

    /**
     * 添加收藏
     * @param goodsId 商品ID
     */
    suspend fun addFavorite(goodsId: String): ApiResponse<DiabloDataResult<Boolean>> {
            val builder = ApiParamsBuilder.builder()
            builder.put("goodsId", goodsId)
            return diabloApi.addFavoriteGoods(builder.build())

    }

    /**
     * 判断是否已收藏
     * @param goodsId 商品ID
     */
    suspend fun isFavorite(goodsId: String): ApiResponse<DiabloDataResult<Map<String, Boolean>>> {
            val builder = ApiParamsBuilder.builder()
            // The id goes out as a one-element JSON array, so "123" is sent as ["123"], the same
            // shape a batch would use.
            builder.put("goodsIdList", JSON.toJSONString(listOf(goodsId)))
            return diabloApi.isFavoriteGoods(builder.build())

    }

    /**
     * 取消收藏
     * @param goodsId 商品ID
     */
    suspend fun removeFavorite(goodsId: String): ApiResponse<DiabloDataResult<Boolean>> {
            val builder = ApiParamsBuilder.builder()
            // This uses the same key, array form and endpoint as removeFavorites, so removing one
            // id is the same request as a batch of one.
            builder.put("goodsIdList", JSON.toJSONString(listOf(goodsId)))
            return diabloApi.removeFavoriteGoods(builder.build())

    }

    /**
     * 批量取消收藏
     * @param goodsIds 商品ID列表
     */
    suspend fun removeFavorites(goodsIds: List<String>): ApiResponse<DiabloDataResult<Boolean>> {
        val builder = ApiParamsBuilder.builder()
        builder.put("goodsIdList", JSON.toJSONString(goodsIds))
        return diabloApi.removeFavoriteGoods(builder.build())
    }

    /**
     * 收藏商品列表
     */
    suspend fun getFavoriteList(page: Int, pageSize: Int): ApiResponse<DiabloDataResult<FavGoodsListResult>> {
        val builder = ApiParamsBuilder.builder()
        builder.putInt("page", page)
        builder.putInt("pageSize", pageSize)
        // Unlike the other methods, this one gets a FavoriteListApi from MtopClient.create on
        // every call instead of using the constructor's diabloApi, so passing a different
        // diabloApi does not change this request.
        return MtopClient.create(FavoriteListApi::class.java).getFavoriteGoodsList(builder.build())
    }
}
