/*
 * Drives the game index end to end under Robolectric. Each test stores onboarding games, opens a
 * goods-list link through the IGoodsListService found by the service locator, waits on the main
 * looper for the fragments to appear, and checks the views against what the local gateway
 * answered. setUp must install the fake onboarding service and store the games before the host
 * activity is built. tearDown destroys the activity, stops the gateway and then uninstalls the
 * fake.
 */
package com.gallafen.mall.goodslist3

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.gallafen.mall.goodslist.api.IGoodsListService
import com.gallafen.mall.goodslist3.list.GoodsListFragment3
import com.gallafen.mall.goodslist3.main.GameIndexFragment
import com.gallafen.mall.goodslist3.view.GoodsListLoadingView
import com.gallafen.mall.goodslist3.view.GoodsRecyclerTabLayout
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.arch.componnent.gundamx.core.Environment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The game index opened from a goods-list link in the host activity, its goods answered by a local gateway. */
@RunWith(RobolectricTestRunner::class)
class GameIndexTest {
    /**
     * Created first in setUp, so the gateway property already points at it when the activity is
     * built. Stopped in tearDown.
     */
    private lateinit var server: MtopServer
    private lateinit var host: BaseActivity
    private lateinit var hostController: org.robolectric.android.controller.ActivityController<BaseActivity>

    @Before
    fun setUp() {
        server = MtopServer()
        FakeOnBoardService.install()
        // One game with one platform and three categories. The first test's tab count of 3 and
        // selected page index 1 come from this list, because category 101 is the second entry.
        TestGames.store(
            TestGames.game(
                "12", "王者荣耀",
                TestGames.platform(
                    1, "安卓",
                    TestGames.category(0, "推荐"), TestGames.category(101, "账号"), TestGames.category(102, "代练")
                )
            )
        )
        // Points the framework environment at the application, with BaseActivity as host, before
        // the activity is built.
        Environment.get().init(RuntimeEnvironment.getApplication(), BaseActivity::class.java)
        hostController = Robolectric.buildActivity(BaseActivity::class.java).setup()
        host = hostController.get()
    }

    @After
    fun tearDown() {
        // Ends the activity's lifecycle first, then stops the gateway, then restores the
        // onboarding service: the reverse of setUp.
        hostController.pause().stop().destroy()
        server.stop()
        FakeOnBoardService.uninstall()
    }

    private fun open(url: String): GameIndexFragment {
        // The two !! assert that the service is registered and that the link parses into an
        // action. jumpTo then opens the action's target fragment in the host activity.
        ServiceLocator.getService(IGoodsListService::class.java)!!.parseGoodsListAction(url)!!.jumpTo()
        waitFor("the game index") { host.currentFragment is GameIndexFragment }
        return host.currentFragment as GameIndexFragment
    }

    /**
     * The index shows its current category page as a child fragment. This waits until that child
     * is a GoodsListFragment3.
     */
    private fun listPage(index: GameIndexFragment): GoodsListFragment3 {
        waitFor("a list page") { index.currentFragment is GoodsListFragment3 }
        return index.currentFragment as GoodsListFragment3
    }

    @Test
    fun opensTheGameWithItsCategoriesAndTheGoodsOfTheSelectedOne() {
        // Only one answer is queued, and the gateway repeats the last answer, so every list call
        // for any category gets these two goods.
        server.answer(
            API_LIST, TestGames.page(
                false, TestGames.goods("g1", "国服V10账号", "300"), TestGames.goods("g2", "全英雄账号", "888")
            )
        )

        val index = open("https://m.shop-one.example/goods/list?gameId=12&categoryId=101")
        val root = index.requireView()
        waitFor("the game name") { root.findViewById<TextView>(R.id.tv_game_name).text == "王者荣耀" }
        val tabs = root.findViewById<GoodsRecyclerTabLayout<*>>(R.id.tl_game_category)
        assertEquals(3, tabs.getItemCount())
        // categoryId=101 in the link selects the second category, pager index 1.
        assertEquals(1, root.findViewById<ViewPager2>(R.id.view_pager).currentItem)

        val page = listPage(index)
        val list = page.requireView().findViewById<RecyclerView>(R.id.goods_list_recycler)
        waitFor("two goods") { list.adapter?.itemCount == 2 }
        // The list is measured and laid out by hand at 1080 by 4000 px, so both cards have child
        // views before their titles are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() }
        assertEquals(listOf("国服V10账号", "全英雄账号"), titles)
        // Other categories may load too, so the request for category 101 is picked out by its
        // parameter. Its gameCondition is a JSON string that holds the game id as a string.
        val call = server.calls(API_LIST).first { it.getString("categoryId") == "101" }
        assertTrue(call.getString("gameCondition").contains("\"gameId\":\"12\""))
        // Once the goods have shown, the loading view is gone.
        assertEquals(View.GONE, root.findViewById<GoodsListLoadingView>(R.id.loading_view).visibility)
    }

    @Test
    fun aGameWithoutPlatformsShowsTheLoadFailure() {
        // Replaces the stored games with one game that has no platform, so the index has no
        // category to load and ends in its error layout.
        TestGames.store(TestGames.game("13", "无平台"))
        val index = open("https://m.shop-one.example/goods/list?gameId=13")
        val loading = index.requireView().findViewById<GoodsListLoadingView>(R.id.loading_view)
        waitFor("the failure") { loading.findViewById<View>(R.id.error_layout).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, loading.visibility)
    }

    companion object {
        /**
         * The API name under which list answers are queued and list requests are filtered.
         */
        const val API_LIST = "mtop.com.jym.layout.hsf.goodslist.getGoodsList"
    }
}
