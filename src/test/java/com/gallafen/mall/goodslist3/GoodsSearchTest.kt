/*
 * Runs the search round trip from the game index. Tapping the search box opens SearchMainFragment.
 * A submitted keyword returns to the index as a tag, reloads the list with that keyword and is
 * added to the per-game history. setUp stores a ten-word history for game 12 before the activity
 * starts, so the test sees how a new word enters a full history.
 */
package com.gallafen.mall.goodslist3

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.gallafen.mall.goodslist.api.IGoodsListService
import com.gallafen.mall.goodslist3.list.GoodsListFragment3
import com.gallafen.mall.goodslist3.main.GameIndexFragment
import com.gallafen.mall.search.fragment.SearchMainFragment
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.arch.componnent.gundamx.core.Environment
import environment.AppContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** The search bar of the game index: the search page round trip, the tags, and the per-game history. */
@RunWith(RobolectricTestRunner::class)
class GoodsSearchTest {
    private lateinit var server: MtopServer
    private lateinit var hostController: ActivityController<BaseActivity>

    @Before
    fun setUp() {
        server = MtopServer()
        // Every list call, with or without a keyword, gets the same two goods.
        server.answer(API_LIST, TestGames.page(false, TestGames.goods("g1", "国服账号", "100"), TestGames.goods("g2", "国服代练", "50")))
        FakeOnBoardService.install()
        TestGames.store(TestGames.game("12", "王者荣耀", TestGames.platform(1, "安卓", TestGames.category(101, "账号"))))
        // Ten stored words, w1 to w10, under a key that ends in the game id.
        AppContext.getInstance().getKeyValueStorage().put("goods_search_history_12", JSON.toJSONString((1..10).map { "w$it" }))
        Environment.get().init(RuntimeEnvironment.getApplication(), BaseActivity::class.java)
        hostController = Robolectric.buildActivity(BaseActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        hostController.pause().stop().destroy()
        server.stop()
        FakeOnBoardService.uninstall()
    }

    @Test
    fun aKeywordFromTheSearchPageBecomesATagReloadsTheListAndIsRemembered() {
        val host = hostController.get()
        ServiceLocator.getService(IGoodsListService::class.java)!!
            .parseGoodsListAction("https://m.shop-one.example/goods/list?gameId=12")!!.jumpTo()
        waitFor("the game index") { host.currentFragment is GameIndexFragment }
        val index = host.currentFragment as GameIndexFragment
        waitFor("the list page") { index.currentFragment is GoodsListFragment3 }
        val search = index.requireView().findViewById<View>(R.id.search_component)

        search.findViewById<View>(R.id.search_box).performClick()
        waitFor("the search page") { host.currentFragment is SearchMainFragment }
        val page = host.currentFragment as SearchMainFragment
        // The input has spaces around the keyword, but the keyword sent and the history entry are
        // the trimmed word.
        page.requireView().findViewById<EditText>(R.id.search_input).setText(" 国服 ")
        page.requireView().findViewById<View>(R.id.search_button).performClick()

        waitFor("back on the game index") { host.currentFragment is GameIndexFragment }
        val tags = search.findViewById<RecyclerView>(R.id.search_tag_list)
        waitFor("the tag") { tags.adapter?.itemCount == 1 }
        assertEquals(View.VISIBLE, tags.visibility)
        // While a tag is shown, the hint is hidden.
        assertEquals(View.GONE, search.findViewById<View>(R.id.search_hint).visibility)
        waitFor("a keyword search") { server.calls(API_LIST).any { it.getString("keyword") == "国服" } }

        // The history stays at 10 entries. The new word comes first and w9 is now last, so w10
        // dropped off the end.
        val history = JSON.parseArray(AppContext.getInstance().getKeyValueStorage()["goods_search_history_12", ""])
        assertEquals(10, history.size)
        assertEquals("国服", history[0])
        assertEquals("w9", history[9])
    }

    companion object {
        const val API_LIST = "mtop.com.jym.layout.hsf.goodslist.getGoodsList"
    }
}
