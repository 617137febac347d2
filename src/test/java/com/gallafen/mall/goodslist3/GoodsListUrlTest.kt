/*
 * Checks the goods-list link service found through the service locator, and the search parameters
 * built from GoodsListParams3. A link is recognised with isGoodsListUrl and parsed into an action.
 * GoodsListParamConverter turns the action's bundle back into params, and buildSearchCondition
 * turns params into the JSON strings a request sends.
 */
package com.gallafen.mall.goodslist3

import app.goodslist.buildSearchCondition
import com.alibaba.fastjson.JSON
import com.gallafen.mall.goodslist.api.IGoodsListService
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.main.GameIndexFragment
import com.gallafen.mall.goodslist3.main.GoodsListParamConverter
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BundleWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The goods-list link service other modules reach through the service locator, and the search parameters. */
@RunWith(RobolectricTestRunner::class)
class GoodsListUrlTest {
    /**
     * Looked up on every use. The !! asserts that the service is registered.
     */
    private val service get() = ServiceLocator.getService(IGoodsListService::class.java)!!

    @Test
    fun aGoodsListLinkOpensTheNativeGameIndexWithItsOptions() {
        // The link uses game_id rather than gameId, a URL-encoded keyword and a non-numeric
        // sortId.
        val url = "https://m.shop-one.example/goods/list?game_id=12&categoryId=101&keyword=%E5%9B%BD%E6%9C%8D&sortId=x"
        assertTrue(service.isGoodsListUrl(url))
        val action = service.parseGoodsListAction(url)!!
        assertEquals(GameIndexFragment::class.java.name, action.targetClassName)
        val params = GoodsListParamConverter.fromBundle(BundleWrapper(action.params))
        assertEquals(12L, params.gameId)
        assertEquals(101L, params.categoryId)
        assertEquals("国服", params.keyword)
        // The non-numeric sortId x ends up as 0.
        assertEquals(0L, params.sortId)
    }

    @Test
    fun otherLinksAndWebOnlyLinksAreLeftToTheOtherHandlers() {
        // With force_h5=true the link still counts as a goods-list link but parses to no action,
        // which leaves it to other handlers.
        assertNull(service.parseGoodsListAction("https://m.shop-one.example/goods/list?gameId=12&force_h5=true"))
        assertTrue(service.isGoodsListUrl("https://m.shop-one.example/goods/list?gameId=12&force_h5=true"))
        assertNull(service.parseGoodsListAction("https://m.shop-one.example/goods/detail?id=1"))
        // A link on another host is not a goods-list link, even with the same path.
        assertFalse(service.isGoodsListUrl("https://evil.example/goods/list?gameId=12"))
        assertNull(service.parseGoodsListBundle(null))
    }

    @Test
    fun searchConditionsMergeAndTradeModeBecomesACommonCondition() {
        val params = GoodsListParams3().apply {
            gameId = 12; serverId = 7; isSingleFactor = false
            priceCondition = mapOf("price" to SearchConditionDTO().apply { conditionList = listOf("100-200") })
            searchCondition = mapOf("trade_mode" to SearchConditionDTO().apply { conditionList = listOf("mode@2", "bad", "a@b@c") })
            // Only mode@2 survives in commonCondition, mapped to 3. The entry with an empty key is
            // dropped.
            queryMap = mapOf("mode@2" to "3", "" to "dropped")
        }
        val built = params.buildSearchCondition().build()
        val search = JSON.parseObject(built["searchCondition"] as String)
        // The builder adds filter_low_quality with the value 0 even though the params never set
        // it, beside the given price and trade_mode.
        assertEquals(setOf("filter_low_quality", "price", "trade_mode"), search.keys)
        assertEquals("0", search.getJSONObject("filter_low_quality").getJSONArray("conditionList").getString(0))
        assertEquals(mapOf("mode@2" to "3"), JSON.parseObject(built["commonCondition"] as String).toMap())
        // gameCondition holds gameId and serverId as strings.
        assertEquals(mapOf("gameId" to "12", "serverId" to "7"), JSON.parseObject(built["gameCondition"] as String).toMap())
    }
}
