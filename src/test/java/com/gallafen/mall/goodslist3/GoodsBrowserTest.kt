/*
 * Checks the image browser that opens when a card is tapped in the list of a category flagged
 * useBigImageCard. It covers opening on the tapped goods, loading the next page while paging,
 * showing and changing the favourite state, and surviving an early close. Each test queues gateway
 * answers, signs a user in through swapLoginService and installs the fake onboarding service.
 * openBrowserAt then follows the link, taps a card, and waits until a GoodsListBrowserFragment is
 * top of the stack with a resumed page for the expected title. tearDown undoes setUp in reverse
 * order.
 */
package com.gallafen.mall.goodslist3

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSONObject
import com.gallafen.mall.goodslist.api.IGoodsListService
import com.gallafen.mall.goodslist3.list.GoodsListFragment3
import com.gallafen.mall.goodslist3.main.GameIndexFragment
import com.gallafen.mall.goodslist3.ui.GoodBrowserFragment
import com.gallafen.mall.goodslist3.ui.GoodsListBrowserFragment
import com.gallafen.mall.im.SignedIn
import com.gallafen.mall.message.swapLoginService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.arch.componnent.gundamx.core.Environment
import com.vip.gcmall.R
import environment.AppContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The image-mode goods browser (router `goodsCoverBrosePicList`), opened from a big-image category's list. */
@RunWith(RobolectricTestRunner::class)
class GoodsBrowserTest {
    private lateinit var server: MtopServer
    /**
     * The function returned by swapLoginService. Calling it in tearDown puts the previous login
     * service back.
     */
    private lateinit var restoreLogin: () -> Unit
    private lateinit var host: ActivityController<BaseActivity>

    @Before
    fun setUp() {
        server = MtopServer()
        restoreLogin = swapLoginService(SignedIn("u7"))
        FakeOnBoardService.install()
        // The single category carries useBigImageCard, which is what makes a card tap open the
        // browser in these tests.
        TestGames.store(TestGames.game("12", "王者荣耀",
            TestGames.platform(1, "安卓", TestGames.category(101, "账号").apply { put("useBigImageCard", true) })))
        Environment.get().init(RuntimeEnvironment.getApplication(), BaseActivity::class.java)
        host = Robolectric.buildActivity(BaseActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        host.pause().stop().destroy()
        server.stop()
        restoreLogin()
        FakeOnBoardService.uninstall()
    }

    /**
     * Looks in the last GoodsListBrowserFragment for a child GoodBrowserFragment that is resumed
     * and bound to goods titled [goodsTitle]. It returns null until the pager has created and
     * resumed that page. The isResumed check leaves out pages the pager keeps built but not shown.
     */
    private fun shownPage(activity: BaseActivity, goodsTitle: String): GoodBrowserFragment? =
        activity.supportFragmentManager.fragments.filterIsInstance<GoodsListBrowserFragment>().lastOrNull()
            ?.childFragmentManager?.fragments?.filterIsInstance<GoodBrowserFragment>()
            ?.firstOrNull { it.isResumed && it.goodsListBean?.title == goodsTitle }

    /** Opens the big-image category's list and taps the card at [position]; the browser, once it shows [goodsTitle]. */
    private fun openBrowserAt(activity: BaseActivity, position: Int, goodsTitle: String): GoodsListBrowserFragment {
        ServiceLocator.getService(IGoodsListService::class.java)!!
            .parseGoodsListAction("https://m.shop-one.example/goods/list?gameId=12&categoryId=101")!!.jumpTo()
        // The as? casts give null while the index or its list page does not exist yet, so the wait
        // keeps polling instead of throwing.
        waitFor("the list page") { ((activity.currentFragment as? GameIndexFragment)?.currentFragment as? GoodsListFragment3)?.view != null }
        val list = (activity.currentFragment as GameIndexFragment).currentFragment!!.requireView().findViewById<RecyclerView>(R.id.goods_list_recycler)
        // The card at [position] is bound only after the first page has come back from the gateway
        // and the list has laid it out.
        waitFor("the tapped card") { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

        waitFor("browser page") { activity.getFragmentStack().lastOrNull() is GoodsListBrowserFragment }
        val browser = activity.getFragmentStack().last() as GoodsListBrowserFragment
        // The browser counts as open only once the page for the tapped goods is resumed. This ties
        // the tapped position to the goods the browser shows.
        waitFor("the tapped goods") { browser.requireView().layoutFully(); shownPage(activity, goodsTitle) != null }
        return browser
    }

    @Test
    fun aTappedGoodsOpensTheBrowserThatPagesLoadsMoreAndFavourites() {
        // The first list answer holds 15 goods, g1 to g15, each priced at its number times 100,
        // with a next page. The second answer, which all later list calls also get, is g16 alone.
        server.answer(API_LIST, TestGames.page(true, *(1..15).map { TestGames.goods("g$it", "账号$it", "${it}00") }.toTypedArray()))
        server.answer(API_LIST, TestGames.page(false, TestGames.goods("g16", "账号16", "1600")))
        // The favourite-exists answer maps g13 to false, so the page for g13 starts as not
        // favourited.
        server.answer(API_EXIST, JSONObject().apply { put("g13", false) })
        server.answer(API_ADD, true)

        val activity = host.get()
        // Position 1 is the second card, the goods whose title ends in 2.
        val browser = openBrowserAt(activity, 1, "账号2")
        val pager = browser.requireView().findViewById<ViewPager2>(R.id.browse_view_pager)
        // Opening the browser has not fetched again: only page 1 has been requested so far.
        assertEquals(listOf("1"), server.calls(API_LIST).map { it.getString("page") })

        // Paging on to three goods from the end fetches the next page, which joins the pager.
        pager.currentItem = 12
        // The pager starts with 15 items, and index 12 is the 13th of them. The next page adds one
        // goods, so 15 + 1 = 16.
        waitFor("second page") { pager.adapter?.itemCount == 16 }
        assertEquals(listOf("1", "2"), server.calls(API_LIST).map { it.getString("page") })
        waitFor("the paged goods") { browser.requireView().layoutFully(); shownPage(activity, "账号13") != null }
        val page = shownPage(activity, "账号13")!!.requireView()
        // Index 12 holds g13, so its price text contains 1300.
        assertTrue(page.findViewById<TextView>(R.id.tvPrice).text.toString().contains("1300"))

        // Favourite from the browser: the add call carries the goods id and the button follows.
        waitFor("favourite state") { server.calls(API_EXIST).isNotEmpty() }
        // Waits for the exist query to reach the gateway before the click, so the button already
        // holds its initial state.
        page.findViewById<View>(R.id.btnFavorite).performClick()
        waitFor("favourite added") { page.findViewById<TextView>(R.id.btnFavorite).text.toString() == "已收藏" }
        // single() also checks that exactly one add call was made.
        assertEquals("g13", server.calls(API_ADD).single().getString("goodsId"))
    }

    @Test
    fun leavingTheBrowserBeforeItsGuideHidesDoesNotCrash() {
        server.answer(API_LIST, TestGames.page(false, TestGames.goods("g1", "账号1", "100")))
        // The guide flag is read here and restored in finally, so this test leaves the stored
        // settings as it found them.
        val settings = AppContext.get().settings()
        val key = GoodBrowserFragment.GUIDE_GOODS_BROWSER
        val hadGuide = key in settings
        // Reads the current value, with true as the default. finally puts it back, or removes the
        // key if it was absent before.
        val guide = settings[key, true]
        try {
            val activity = host.get()
            openBrowserAt(activity, 0, "账号1")

            // Closed at once: the guide's 7 s hide then finds no page view.
            activity.popCurrentFragment()
            waitFor("browser closed") { activity.getFragmentStack().lastOrNull() !is GoodsListBrowserFragment }
            // Advances the main looper clock by 8 s, past the guide's 7 s hide, with the browser
            // already gone. The test passes as long as nothing throws.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
        } finally {
            if (hadGuide) settings.put(key, guide) else settings.remove(key)
        }
    }

    companion object {
        /**
         * Gateway API names for the list, the favourite-exists query and the favourite add.
         */
        const val API_LIST = "mtop.com.jym.layout.hsf.goodslist.getGoodsList"
        const val API_EXIST = "mtop.jym.member.biz.favorite.goods.user.exsit"
        const val API_ADD = "mtop.jym.member.biz.favorite.goods.add"
    }
}
