/*
 * Tests the game selection page, the onboarding service and the switch-game dialog against a
 * MtopServer that answers hot games, games by first letter, buyer search and the save call. The
 * page is started through Environment on a Robolectric BaseActivity, and lists are read by forcing
 * a measure and layout, then collecting each row's game name or letter title. MtopServer.waitUntil
 * polls until the asynchronous loads show. SelectedGameManager and the key-value storage outlive a
 * test, so the tests that change them copy the previous state first and restore it in finally.
 */
package com.gallafen.mall.user

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.onboard.SelectedGameManager
import com.gallafen.mall.onboard.api.IOnBoardService
import com.gallafen.mall.onboard.api.SimpleGameItem
import com.gallafen.mall.onboard.fragment.SwitchGameDialogFragment
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.gallafen.mall.onboard.fragment.SelectGameFragment2
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.arch.componnent.gundamx.core.Environment
import com.r2.diablo.arch.componnent.gundamx.core.INotify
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

/** Game management and search (SELECT_GAME_PAGE): hot games, games by letter, search, adding a game and saving; the switch-game dialog. */
@RunWith(RobolectricTestRunner::class)
class GameManagementTest {
    private val server = MtopServer()

    @Before
    fun answers() {
        server.answer("mtop.com.jym.layout.hsf.game.hot.get", """{"result":{"games":[{"gameId":"h1","gameName":"Hot One"}]}}""")
        // Two letter groups, A with two games and B with one; each letter is expected as a title
        // row before its games and in the side index.
        server.answer("mtop.com.jym.layout.hsf.game.order.top.list",
            """{"result":[{"firstChar":"A","games":[{"gameId":"a1","gameName":"Alpha"},{"gameId":"a2","gameName":"Atlas"}]},
               {"firstChar":"B","games":[{"gameId":"b1","gameName":"Bravo"}]}]}""")
        // The handler asserts the keyword, so a request for any other word fails the test; it
        // returns a game component of type 1 and a type 4 entry that the page is expected to leave
        // out.
        server.answer("mtop.com.jym.layout.hsf.game.buyer.search") { data ->
            assertEquals("Bra", data.getString("keyword"))
            """{"result":{"deliverComps":[{"type":"1","data":{"gameId":"b1","gameName":"Bravo"}},{"type":"4","data":{"gameId":"x","gameName":"Ad"}}]}}"""
        }
        server.answer("mtop.jym.appserver.user.guide.game.choose", "\"ok\"")
    }

    @After
    fun close() = server.close()

    /**
     * Lays the list out at 1080 by 5000 so its rows exist, then reads each row's gameName, or
     * titleText for letter rows, and drops rows with neither.
     */
    private fun texts(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).mapNotNull {
            val v = list.getChildAt(it)
            (v.findViewById<TextView>(R.id.gameName) ?: v.findViewById(R.id.titleText))?.text?.toString()
        }
    }

    @Test
    fun listsGamesByLetterSearchesAndSavesTheAddedGame() {
        val switched = ArrayList<String>()
        // Collects the names of switch-game notifications so the test can check that saving
        // announced a change.
        Environment.get().registerNotification("action_switch_game", INotify { switched.add(it.name) })
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        Environment.get().startFragment(SelectGameFragment2::class.java.name)
        val page = activity.currentFragment as SelectGameFragment2
        val root = page.requireView()
        val gameList = root.findViewById<RecyclerView>(R.id.sg_game_list)

        MtopServer.waitUntil { texts(gameList).contains("Bravo") }
        // Expected order: the hot game, then each letter title followed by its games.
        assertEquals(listOf("Hot One", "A", "Alpha", "Atlas", "B", "Bravo"), texts(gameList))
        val letters = root.findViewById<LinearLayout>(R.id.sg_letter_index)
        assertEquals(listOf("A", "B"), (0 until letters.childCount).map { (letters.getChildAt(it) as TextView).text.toString() })

        // search: the non-game component is left out
        root.findViewById<EditText>(R.id.sg_search_input).setText("Bra")
        val searchList = root.findViewById<RecyclerView>(R.id.sg_search_list)
        MtopServer.waitUntil { texts(searchList).isNotEmpty() }
        assertEquals(listOf("Bravo"), texts(searchList))
        // Clearing the input brings back the full game list before the tap.
        root.findViewById<EditText>(R.id.sg_search_input).setText("")

        // tapping a game puts it first among the user's games
        texts(gameList)
        gameList.getChildAt(2).performClick()
        MtopServer.waitUntil { true }
        val local = root.findViewById<RecyclerView>(R.id.sg_local_list)
        assertEquals("Alpha", texts(local).first())

        root.findViewById<View>(R.id.sg_back).performClick()
        MtopServer.waitUntil { server.callsOf("mtop.jym.appserver.user.guide.game.choose").isNotEmpty() }
        // Leaving the page saves the games: a1 is first locally and is included in the gameIds
        // sent to the server.
        assertEquals("a1", SelectedGameManager.getSelectedGames()!!.first().gameId)
        assertTrue(server.callsOf("mtop.jym.appserver.user.guide.game.choose").last().getString("gameIds").contains("a1"))
        assertTrue(switched.isNotEmpty())
    }

    @Test
    fun clearingASearchThatFoundNothingTakesItsMessageOffTheGameList() {
        // Replaces the search answer from the setup with an empty result, so any keyword finds
        // nothing.
        server.answer("mtop.com.jym.layout.hsf.game.buyer.search", """{"result":{"deliverComps":[]}}""")
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        Environment.get().startFragment(SelectGameFragment2::class.java.name)
        val root = (activity.currentFragment as SelectGameFragment2).requireView()
        MtopServer.waitUntil { texts(root.findViewById(R.id.sg_game_list)).contains("Bravo") }
        val state = root.findViewById<TextView>(R.id.sg_state)
        root.findViewById<EditText>(R.id.sg_search_input).setText("Zed")
        // Waits for the empty-search message to appear in the state view before clearing the
        // input.
        MtopServer.waitUntil { state.text == "没有找到相关游戏" }
        root.findViewById<EditText>(R.id.sg_search_input).setText("")
        MtopServer.waitUntil { true }
        // Once the search is cleared, the state view is expected to be hidden again.
        assertEquals(View.GONE, state.visibility)
    }

    @Test
    fun aGameAddedFromOutsideTheUsersGamesBecomesTheCurrentOne() {
        // Copies the current games and the stored index so that finally can put both back.
        val before = SelectedGameManager.getSelectedGames()?.toList()
        val storage = AppContext.getInstance().storage
        val index = storage.get("onboard_saved_game_index", "")
        try {
            SelectedGameManager.updateGames(listOf(SimpleGameItem("g1", "Alpha", "", true)))
            val service = ServiceLocator.getService(IOnBoardService::class.java)
            // Adding g3 while only g1 is held is expected to put g3 first and make it the current
            // game.
            service.addToSelectedGame(SimpleGameItem("g3", "Charlie", "", true))
            assertEquals(listOf("g3", "g1"), SelectedGameManager.getGameIds())
            assertEquals("g3", service.getCurrentSelectedGame()?.gameId)
        } finally {
            storage.put("onboard_saved_game_index", index)
            SelectedGameManager.updateGames(before)
        }
    }

    @Test
    fun aTapInTheSwitchDialogSwitchesTheGameAndCloses() {
        val before = SelectedGameManager.getSelectedGames()?.toList()
        val switched = ArrayList<String>()
        val notify = INotify { switched.add(it.name) }
        try {
            // With two games, child 1 of the dialog grid is the second one, Bravo.
            SelectedGameManager.updateGames(listOf(SimpleGameItem("g1", "Alpha", "", true), SimpleGameItem("g2", "Bravo", "", true)))
            Environment.get().registerNotification("action_switch_game", notify)
            val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
            val service = ServiceLocator.getService(IOnBoardService::class.java)
            service.showSwitchGameDialog(activity)
            MtopServer.waitUntil { activity.supportFragmentManager.fragments.any { it is SwitchGameDialogFragment } }
            val dialog = activity.supportFragmentManager.fragments.filterIsInstance<SwitchGameDialogFragment>().single()
            val grid = dialog.dialog!!.findViewById<RecyclerView>(R.id.gameRecyclerView)
            // Forces a layout at 1080 by 2000 so the grid's rows exist before they are read.
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            grid.layout(0, 0, 1080, 2000)
            assertEquals("Bravo", grid.getChildAt(1).findViewById<TextView>(R.id.switchGameName).text.toString())

            grid.getChildAt(1).performClick()
            // After the tap, the dialog fragment goes away, g2 becomes current, and exactly one
            // switch notification is sent.
            MtopServer.waitUntil { activity.supportFragmentManager.fragments.none { it is SwitchGameDialogFragment } }
            assertEquals("g2", service.getCurrentSelectedGame()?.gameId)
            assertEquals(listOf("action_switch_game"), switched)
        } finally {
            // Unregisters the listener so it does not collect notifications from later tests.
            Environment.get().unregisterNotification("action_switch_game", notify)
            SelectedGameManager.updateGames(before)
        }
    }
}
