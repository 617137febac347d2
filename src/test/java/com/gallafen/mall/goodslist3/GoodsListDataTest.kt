/*
 * Tests GoodsListViewModel3 with no view attached. Each test queues gateway answers, calls refresh
 * with fixed params and then loadNextGoodsPage, and waits for pageLiveData to report the expected
 * page number or an error. goodsListSizeLiveData and goodsListLiveData then show the accumulated
 * list. The requests captured by the gateway show which parameters were sent.
 */
package com.gallafen.mall.goodslist3

import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.ITEM_TYPE_GAME_TAB
import com.gallafen.mall.goodslist3.ui.list.GoodsListViewModel3
import com.gallafen.mall.goodslist3.utils.GoodsListViewModelFactory
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import kotlinx.coroutines.job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The goods list model (as the list page and its image browser make it): pages, failures, short results. */
@RunWith(RobolectricTestRunner::class)
class GoodsListDataTest {
    private lateinit var server: MtopServer
    private lateinit var model: GoodsListViewModel3

    @Before
    fun setUp() {
        server = MtopServer()
        // A new model for each test, so no pages carry over. The gateway is created just before
        // it, so the model's calls reach it.
        model = GoodsListViewModelFactory().create(GoodsListViewModel3::class.java)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The fixed parameters for every refresh. The keyword is checked again in the first request.
     */
    private fun params() = GoodsListParams3().apply { gameId = 12; platformId = 1; categoryId = 101; keyword = "国服" }

    /**
     * Returns once pageLiveData holds a Success for [page] or any Error. An error for any page
     * also ends the wait, so callers assert on the value afterwards.
     */
    private fun waitPage(page: Int) = waitFor("page $page") {
        (model.pageLiveData.value as? ResponseResult.Success)?.data?.page == page || model.pageLiveData.value is ResponseResult.Error
    }

    @Test
    fun pagesFollowEachOtherUntilTheLastOne() {
        // Page 1 has two goods and a next page, and page 2 has one goods and none, so the list
        // size goes 2, then 2 + 1 = 3.
        server.answer(API_LIST, TestGames.page(true, TestGames.goods("g1", "A", "1"), TestGames.goods("g2", "B", "2")))
        server.answer(API_LIST, TestGames.page(false, TestGames.goods("g3", "C", "3")))

        model.refresh(params())
        waitPage(1)
        assertEquals(2, model.goodsListSizeLiveData.value)
        assertTrue(model.goodsListHasNextPage())

        model.loadNextGoodsPage()
        waitPage(2)
        assertEquals(3, model.goodsListSizeLiveData.value)
        // Index 2 is the third item, the first goods of page 2.
        assertEquals("C", model.getGoodsByIndex(2)?.title)
        assertFalse(model.goodsListHasNextPage())

        val calls = server.calls(API_LIST)
        assertEquals(listOf("1", "2"), calls.map { it.getString("page") })
        assertEquals("国服", calls[0].getString("keyword"))
        // Request parameters arrive as JSON strings, so the page size is compared as "15".
        assertEquals("15", calls[0].getString("pageSize"))
    }

    @Test
    fun aGatewayErrorReachesThePageAsAnError() {
        // With only an error queued, every call to the list API gets this error.
        server.answerError(API_LIST, "FAIL_SYS_SERVICE_UNAVAILABLE", "服务不可用")
        model.refresh(params())
        waitPage(1)
        val error = model.pageLiveData.value as ResponseResult.Error
        assertEquals("FAIL_SYS_SERVICE_UNAVAILABLE", error.code)
        // A failed first page leaves the list empty, size 0.
        assertEquals(0, model.goodsListSizeLiveData.value)
    }

    @Test
    fun anEmptyResultOffersOtherGamesAndThenRecommendedGoods() {
        // An empty page whose lessEmptyResult block flags the empty result, names g9 to exclude
        // and offers one other game, 13.
        server.answer(API_LIST, TestGames.page(false).apply {
            put("lessEmptyResultGoodsSearchResultDTO", JSONObject().apply {
                put("emptyResult", true)
                put("excludeFilterLessGoods", "g9")
                put("lessGoodsGameList", listOf(JSONObject().apply { put("gameId", 13); put("gameName", "和平精英") }))
            })
        })
        server.answer(API_KEYWORDS, JSONObject().apply { put("recommendList", emptyList<Any>()) })
        server.answer(API_LESS, TestGames.page(false, TestGames.goods("r1", "推荐A", "5"), TestGames.goods("r2", "推荐B", "6")))

        model.refresh(params())
        waitPage(1)
        assertEquals(0, model.currentListState)
        // The offer of other games is appended as the list's last item, of the game-tab type.
        assertEquals(ITEM_TYPE_GAME_TAB, model.goodsListLiveData.value!!.last().type)
        // An empty result still reports a next page, and that next load brings the recommended
        // goods.
        assertTrue(model.goodsListHasNextPage())
        assertEquals(1, server.calls(API_KEYWORDS).size)

        model.loadNextGoodsPage()
        waitPage(2)
        // The second load yields two recommended goods from the less-goods API rather than from
        // the list API.
        waitFor("the recommended goods") { model.goodsListSizeLiveData.value == 2 }
        val call = server.calls(API_LESS).single()
        // The recommended-goods request carries the offered game 13 and the exclusion g9 taken
        // from the first answer.
        assertTrue(call.getString("gameCondition").contains("\"gameId\":\"13\""))
        assertEquals("g9", call.getString("excludeFilterLessGoods"))
    }

    @Test
    fun aShortSecondPageKeepsTheFirstPageAboveTheRecommendedGoods() {
        server.answer(API_LIST, TestGames.page(true, TestGames.goods("g1", "A", "1"), TestGames.goods("g2", "B", "2")))
        // Page 2 holds one goods and flags lessResult, so the third load goes to the less-goods
        // API.
        server.answer(API_LIST, TestGames.page(false, TestGames.goods("g3", "C", "3")).apply {
            put("lessEmptyResultGoodsSearchResultDTO", JSONObject().apply { put("lessResult", true) })
        })
        server.answer(API_KEYWORDS, JSONObject().apply { put("recommendList", emptyList<Any>()) })
        server.answer(API_LESS, TestGames.page(false, TestGames.goods("r1", "推荐A", "5")))

        model.refresh(params())
        waitPage(1)
        model.loadNextGoodsPage()
        waitPage(2)
        model.loadNextGoodsPage()
        waitPage(3)
        // Waits for the size to move off 3, the count after page 2.
        waitFor("the recommended goods") { model.goodsListSizeLiveData.value != 3 }
        // The page goods A, B and C stay above the recommended goods.
        assertEquals(listOf("A", "B", "C", "推荐A"), (0 until 4).map { model.getGoodsByIndex(it)?.title })
    }

    @Test
    fun aRefreshDuringALoadShowsNoFailure() {
        server.answer(API_LIST, TestGames.page(false, TestGames.goods("g1", "A", "1")))
        // Records every value pageLiveData takes. observeForever needs no lifecycle owner, and the
        // observer is removed before the asserts.
        val seen = ArrayList<ResponseResult<*>>()
        val observer = androidx.lifecycle.Observer<ResponseResult<*>> { seen.add(it) }
        model.pageLiveData.observeForever(observer)
        model.refresh(params())
        // The second refresh starts while the first is still loading.
        model.refresh(params())
        // Both loads have ended once the model's scope runs no job (the cancelled one may end before its call is sent).
        waitFor("both loads") { model.viewModelScope.coroutineContext.job.children.none() && seen.count { it is ResponseResult.Success } == 1 }
        model.pageLiveData.removeObserver(observer)
        // No error of either type appears, so the superseded load reports no failure.
        assertTrue(seen.none { it is ResponseResult.Error || it is ResponseResult.ErrorThrowable })
    }

    companion object {
        const val API_LIST = "mtop.com.jym.layout.hsf.goodslist.getGoodsList"
        const val API_LESS = "mtop.com.jym.layout.hsf.goodslist.getLessGoodsList"
        const val API_KEYWORDS = "mtop.com.jym.layout.hsf.goodslist.getLessRecommendKeyword"
    }
}
