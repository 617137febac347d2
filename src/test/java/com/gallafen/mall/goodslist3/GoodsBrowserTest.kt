package com.gallafen.mall.goodslist3

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSONObject
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.ui.GoodBrowserFragment
import com.gallafen.mall.goodslist3.ui.GoodsListBrowserFragment
import com.gallafen.mall.goodslist3.ui.list.GoodsListViewModel3
import com.gallafen.mall.goodslist3.utils.GoodsListViewModelFactory
import com.gallafen.mall.im.SignedIn
import com.gallafen.mall.message.swapLoginService
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.vip.gcmall.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import router.JymPageRouter

/** The image-mode goods browser (router `goodsCoverBrosePicList`) over the list's shared model. */
@RunWith(RobolectricTestRunner::class)
class GoodsBrowserTest {
    private lateinit var server: MtopServer
    private lateinit var restoreLogin: () -> Unit
    private lateinit var host: ActivityController<BaseActivity>

    @Before
    fun setUp() {
        server = MtopServer()
        restoreLogin = swapLoginService(SignedIn("u7"))
        host = Robolectric.buildActivity(BaseActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        host.pause().stop().destroy()
        server.stop()
        restoreLogin()
    }

    private fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    private fun shownPage(activity: BaseActivity, goodsTitle: String): GoodBrowserFragment? =
        activity.supportFragmentManager.fragments.filterIsInstance<GoodsListBrowserFragment>().lastOrNull()
            ?.childFragmentManager?.fragments?.filterIsInstance<GoodBrowserFragment>()
            ?.firstOrNull { it.isResumed && it.goodsListBean?.title == goodsTitle }

    @Test
    fun browserShowsTheOpenedGoodsPreloadsTheNextPageAndFavourites() {
        server.answer(API_LIST, TestGames.page(true, TestGames.goods("g1", "账号A", "100"), TestGames.goods("g2", "账号B", "260")))
        server.answer(API_LIST, TestGames.page(false, TestGames.goods("g3", "账号C", "30")))
        server.answer(API_EXIST, JSONObject().apply { put("g2", false) })
        server.answer(API_ADD, true)

        val activity = host.get()
        // The list page's model, kept in the host under the scope the list hands to the browser.
        val model = ViewModelProvider(activity.viewModelStore, GoodsListViewModelFactory()).get("list-scope", GoodsListViewModel3::class.java)
        model.refresh(GoodsListParams3().apply { gameId = 12; platformId = 1; categoryId = 101 })
        waitFor("first page") { model.goodsListSizeLiveData.value == 2 }

        JymPageRouter.GOODS_COVER_BROWSE_PIC_LIST_PAGE.jumpTo(Bundle().apply {
            putString("SCOPE_VIEW_MODEL", "list-scope")
            putString("PRE_FRAGMENT_NAME", "GoodsListFragment3")
            putInt("itemPosition", 1)
            putString("spm", "goodslist.list.2")
        })
        waitFor("browser page") { activity.getFragmentStack().lastOrNull() is GoodsListBrowserFragment }
        val browser = activity.getFragmentStack().last() as GoodsListBrowserFragment
        val pager = browser.requireView().findViewById<ViewPager2>(R.id.browse_view_pager)
        waitFor("the opened goods") { layout(browser.requireView()); shownPage(activity, "账号B") != null }
        assertEquals(1, pager.currentItem)
        val page = shownPage(activity, "账号B")!!.requireView()
        assertEquals("账号B", page.findViewById<TextView>(R.id.tvTitle).text.toString().trim())
        assertTrue(page.findViewById<TextView>(R.id.tvPrice).text.toString().contains("260"))

        // The opened goods is near the end: the next page is fetched and joins the pager.
        waitFor("second page") { model.goodsListSizeLiveData.value == 3 && pager.adapter?.itemCount == 3 }
        assertEquals(listOf("1", "2"), server.calls(API_LIST).map { it.getString("page") })

        // Favourite from the browser: the add call carries the goods id and the button follows.
        waitFor("favourite state") { server.calls(API_EXIST).isNotEmpty() }
        page.findViewById<View>(R.id.btnFavorite).performClick()
        waitFor("favourite added") { page.findViewById<TextView>(R.id.btnFavorite).text.toString() == "已收藏" }
        assertEquals("g2", server.calls(API_ADD).single().getString("goodsId"))
    }

    companion object {
        const val API_LIST = "mtop.com.jym.layout.hsf.goodslist.getGoodsList"
        const val API_EXIST = "mtop.jym.member.biz.favorite.goods.user.exsit"
        const val API_ADD = "mtop.jym.member.biz.favorite.goods.add"
    }
}
