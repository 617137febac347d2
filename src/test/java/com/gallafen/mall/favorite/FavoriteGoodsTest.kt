package com.gallafen.mall.favorite

import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.goodslist3.MtopTestServer
import com.gallafen.mall.goodslist3.tapRow
import com.gallafen.mall.goodslist3.ui.FavGoodsViewModel
import com.gallafen.mall.goodslist3.waitUntil
import com.gallafen.mall.usercenter.R
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Favouriting a goods item (the browser's view model) and the My-favourites goods list with manage mode. */
@RunWith(RobolectricTestRunner::class)
class FavoriteGoodsTest {
    private lateinit var server: MtopTestServer

    @Before
    fun start() {
        server = MtopTestServer()
    }

    @After
    fun stop() = server.close()

    @Test
    fun favouriteStateFollowsTheServerAndAFailedAddKeepsIt() {
        server.answer("mtop.jym.member.biz.favorite.goods.user.exsit") { mapOf("g1" to true, "g2" to false) }
        server.answer("mtop.jym.member.biz.favorite.goods.remove") { true }
        val model = FavGoodsViewModel()

        model.loadIsFavorite("g1")
        waitUntil("favourite state") { model.isFavoriteLiveData.value == true }
        assertEquals("[\"g1\"]", server.last("mtop.jym.member.biz.favorite.goods.user.exsit")!!.getString("goodsIdList"))

        model.favoriteClick("g1", true)
        assertEquals(true, model.loadingLiveData.value)
        waitUntil("removed") { model.isFavoriteLiveData.value == false }
        assertEquals("已取消收藏", model.favToastLiveData.value)
        assertEquals(false, model.loadingLiveData.value)

        // the add API refuses: the state stays, the user is told, the button is free again
        model.favoriteClick("g1", false)
        waitUntil("add answered") { model.loadingLiveData.value == false }
        assertEquals(false, model.isFavoriteLiveData.value)
        assertTrue(model.favToastLiveData.value!!.isNotEmpty())
        assertEquals(1, server.count("mtop.jym.member.biz.favorite.goods.add"))
    }

    @Test
    fun myFavouritesListsManagesSelectsAllAndDeletes() {
        server.answerJson("mtop.jym.member.biz.favorite.goods.list",
            """{"total":2,"list":[{"goodsId":"g1","title":"王者账号","price":"99"},{"goodsId":"g2","title":"原神账号","price":"199"}]}""")
        server.answer("mtop.jym.member.biz.favorite.goods.remove") { true }
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val model = MyFavoriteViewModel()
        model.isShowManage().observe(activity) {}
        val page = GoodsFavListFragment().apply { setViewModel(model) }
        activity.pushFragment(page, null, null)
        waitUntil("favourites") { model.goodsList.value?.size == 2 }
        assertEquals(2, model.favTabData.value!!.first().num)
        assertEquals(true, model.isShowManage().value)
        val rows = page.requireView().findViewById<RecyclerView>(R.id.fav_goods_list)

        model.selectEnableChange(true)
        rows.tapRow(1)
        assertEquals(1, model.selectCountLiveData.value)
        assertFalse(model.batchSelectLive.value!!)
        model.batchSelect()
        assertEquals(2, model.selectCountLiveData.value)
        assertTrue(model.batchSelectLive.value!!)

        server.answerJson("mtop.jym.member.biz.favorite.goods.list", """{"total":0,"list":[]}""")
        model.removeAllSelectFavItem()
        waitUntil("deleted") { model.removeLiveItemData.value != null }
        assertEquals("[\"g1\",\"g2\"]", server.last("mtop.jym.member.biz.favorite.goods.remove")!!.getString("goodsIdList"))
        assertTrue(model.goodsList.value!!.isEmpty())
        model.loadTabNum()
        waitUntil("count reloaded") { model.favTabData.value!!.first().num == 0 }
        assertEquals(false, model.isShowManage().value)
    }
}
