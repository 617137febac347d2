/*
 * Tests favouriting through FavGoodsViewModel and the My-favourites page against MtopTestServer,
 * which answers named APIs and records each request's params. The view model's state is read from
 * its LiveData values, with waits because answers arrive asynchronously. The page test opens the
 * page through the router while a signed-in login service is swapped in. It lays the page out by
 * hand so the RecyclerView binds rows, then uses manage mode to select all and delete. A new
 * server is made for each test and closed after it.
 */
package com.gallafen.mall.favorite

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.goodslist3.MtopTestServer
import com.gallafen.mall.goodslist3.ui.FavGoodsViewModel
import com.gallafen.mall.goodslist3.waitUntil
import com.gallafen.mall.im.SignedIn
import com.gallafen.mall.message.swapLoginService
import com.gallafen.mall.ui.CommonActionBarComponent
import com.gallafen.mall.usercenter.R
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import router.JymPageRouter

/** Favouriting a goods item (the browser's view model) and the My-favourites page (router `favorite`) with manage mode. */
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
        // Only g1 is a favourite. The add API gets no answer here, and the test later treats that
        // as a refused add.
        server.answer("mtop.jym.member.biz.favorite.goods.user.exsit") { mapOf("g1" to true, "g2" to false) }
        server.answer("mtop.jym.member.biz.favorite.goods.remove") { true }
        val model = FavGoodsViewModel()

        model.loadIsFavorite("g1")
        waitUntil("favourite state") { model.isFavoriteLiveData.value == true }
        // The ids reach the server as a JSON array string, here holding the single id asked about.
        assertEquals("[\"g1\"]", server.last("mtop.jym.member.biz.favorite.goods.user.exsit")!!.getString("goodsIdList"))

        model.favoriteClick("g1", true)
        // Loading is set at once, before any answer, so it can be asserted without waiting.
        assertEquals(true, model.loadingLiveData.value)
        waitUntil("removed") { model.isFavoriteLiveData.value == false }
        assertEquals("已取消收藏", model.favToastLiveData.value)
        assertEquals(false, model.loadingLiveData.value)

        // the add API refuses: the state stays, the user is told, the button is free again
        model.favoriteClick("g1", false)
        // Loading falling back to false is the sign the failed add was handled, so state is read
        // only after it.
        waitUntil("add answered") { model.loadingLiveData.value == false }
        assertEquals(false, model.isFavoriteLiveData.value)
        assertTrue(model.favToastLiveData.value!!.isNotEmpty())
        // The add was sent exactly once, with no retry after the failure.
        assertEquals(1, server.count("mtop.jym.member.biz.favorite.goods.add"))
    }

    @Test
    fun myFavouritesPageManagesSelectsAllAndDeletes() {
        server.answerJson("mtop.jym.member.biz.favorite.goods.list",
            """{"total":2,"list":[{"goodsId":"g1","title":"王者账号","price":"99"},{"goodsId":"g2","title":"原神账号","price":"199"}]}""")
        server.answer("mtop.jym.member.biz.favorite.goods.remove") { true }
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        // Restored in finally, so a failed jump does not leave the signed-in service in place for
        // later tests.
        val restoreLogin = swapLoginService(SignedIn("u7")) // the page is for signed-in users
        try {
            JymPageRouter.FAVORITE_PAGE.jumpTo(Bundle())
            waitUntil("my favourites") { activity.currentFragment is MyFavoriteFragment }
        } finally {
            restoreLogin()
        }
        val page = activity.currentFragment!!.requireView()
        // Lays the page out at 1080 by 1920 each time it is polled, so rows bound after new data
        // also get measured before the list is read.
        val rows = { layout(page); page.findViewById<RecyclerView>(R.id.fav_goods_list) }
        waitUntil("favourites") { rows()?.adapter?.itemCount == 2 }

        val manage = page.findViewById<CommonActionBarComponent>(R.id.action_bar).endText!!
        assertEquals("管理", manage.text.toString())
        manage.performClick()
        assertEquals("完成", manage.text.toString())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.bottom_layout).visibility)
        page.findViewById<CheckBox>(R.id.select_all).performClick() // 全部
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.findViewById<CheckBox>(R.id.select_all).isChecked)

        // The list answer is swapped to empty before the delete, so the reload after deleting
        // shows no rows.
        server.answerJson("mtop.jym.member.biz.favorite.goods.list", """{"total":0,"list":[]}""")
        page.findViewById<View>(R.id.delete_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("deleted") { ShadowToast.getTextOfLatestToast() == "删除成功" }
        // Both ids go in one remove call, in list order, because select-all checked every row.
        assertEquals("[\"g1\",\"g2\"]", server.last("mtop.jym.member.biz.favorite.goods.remove")!!.getString("goodsIdList"))
        waitUntil("emptied list") { rows().adapter!!.itemCount == 0 }
    }

    private fun layout(view: View) {
        // EXACTLY specs fix the size whatever the views' layout params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }
}
