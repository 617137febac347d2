/*
 * Runs a first launch of MainHostActivity against an MtopServer that answers the home layout with
 * two game cards and the goods list with nothing. After the privacy dialog is accepted, the
 * onboarding page lists the games. Tapping the first one must return to the home fragment, record
 * game 7 as selected, set the onboarding-checked flag and make the goods list request ask for game
 * 7. The server, the activity controller and the prior selected-game list are instance fields, so
 * close restores all three after each test.
 */
package com.gallafen.mall.user

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.index.fragment.IndexFragment
import com.gallafen.mall.onboard.SelectedGameManager
import com.gallafen.mall.onboard.api.IOnBoardService
import com.gallafen.mall.onboard.fragment.OnBoardSelectGameFragment
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.vip.gcmall.R
import environment.AppContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** First run: the home screen asks for the user's game, and the game index then shows the chosen one. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    /**
     * Created with the test instance, so the gateway property points at this server before the
     * activity is built.
     */
    private val server = MtopServer()
    private val host = Robolectric.buildActivity(MainHostActivity::class.java)
    /**
     * A copy of the selections before the test, put back by close so the chosen game does not leak
     * into later tests.
     */
    private val before = SelectedGameManager.getSelectedGames()?.toList()

    @After
    fun close() {
        // The activity is torn down before the server stops, so no page is left calling a closed
        // gateway.
        host.pause().stop().destroy()
        server.close()
        SelectedGameManager.updateGames(before)
    }

    /**
     * One game card with a single platform holding a single category; only the id and name differ
     * between cards.
     */
    private fun game(id: String, name: String) = """{"gameId":"$id","gameName":"$name","iconUrl":"",
        "platformCategoryCardCompDTOList":[{"platformId":1,"platformName":"安卓","platformCategoryCardCompDTOList":[{"id":101,"name":"账号"}]}]}"""

    @Test
    fun firstRunAsksForAGameAndTheGameIndexOpensWithTheChosenOne() {
        // The cards are listed as 7 then 8, which fixes the order checked on the onboarding page.
        server.answer("mtop.com.tanhao.layout.hsf.getHomeLayout", """{"result":{"gameCardCompDTO":[${game("7", "Seven")},${game("8", "Eight")}]}}""")
        server.answer("mtop.com.jym.layout.hsf.goodslist.getGoodsList", """{"result":{"deliverComps":[],"hasNextPage":false}}""")
        val activity = host.setup().get()
        // The privacy dialog shows up asynchronously after setup, and nothing else proceeds until
        // it is accepted.
        MtopServer.waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.privacy_agree) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.privacy_agree).performClick()

        MtopServer.waitUntil { activity.getCurrentFragment() is OnBoardSelectGameFragment }
        val list = activity.getCurrentFragment()!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Lays the list out at 1080 x 3000, because Robolectric creates no rows otherwise, then
        // reads each row's game name.
        fun names(): List<String> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 3000)
            return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.gameNameText).text.toString() }
        }
        MtopServer.waitUntil { names().isNotEmpty() }
        assertEquals(listOf("Seven", "Eight"), names())

        // The game that is already first: choosing it sends nothing, yet the home hears the page's result.
        list.getChildAt(0).performClick()
        MtopServer.waitUntil { activity.getCurrentFragment() is IndexFragment }
        // The onboarding service reports game 7, the one tapped.
        assertEquals("7", ServiceLocator.getService(IOnBoardService::class.java).getCurrentSelectedGame()?.gameId)
        // The first-run flag is stored, so a later launch skips onboarding.
        assertTrue(AppContext.getInstance().storage.get("app_on_board_checked", false))
        // the game index on the home tab loads the chosen game's goods
        MtopServer.waitUntil { server.callsOf("mtop.com.jym.layout.hsf.goodslist.getGoodsList").any { com.alibaba.fastjson.JSON.parseObject(it.getString("gameCondition")).getString("gameId") == "7" } }
    }
}
