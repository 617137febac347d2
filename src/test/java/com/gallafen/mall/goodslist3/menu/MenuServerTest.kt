/*
 * Covers the "服务器" menu: the client list, the servers of a chosen client, the keyword search, and
 * the Room cache of each client's servers. The base answers are used, with one change:
 * SERVERS_BY_CONDITION waits on a latch, so the answer for the client chosen first can be released
 * late on purpose. Room queries run on io and block the test thread until their result is back.
 */
package com.gallafen.mall.goodslist3.menu

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.goodslist3.database.GoodsListDatabase
import com.gallafen.mall.goodslist3.menu.bean.ServerInfo
import com.gallafen.mall.goodslist3.tapRow
import com.gallafen.mall.goodslist3.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** The "服务器" menu: clients, areas and servers from the gateway, the choice applied, the list cached in Room. */
@RunWith(RobolectricTestRunner::class)
class MenuServerTest : MenuTestBase() {

    private fun clients() = container.findViewById<RecyclerView>(ha.ViewIds.carrier2020_recycler_view)
    private fun servers() = container.findViewById<RecyclerView>(res.ViewIds.R0)

    /**
     * A single thread is used for Room reads; storedServers waits on its future.
     */
    private val io = Executors.newSingleThreadExecutor()

    /** The servers of "全部客户端" (the client chosen first) are answered only once this opens. */
    private val allClients = CountDownLatch(1)

    override fun answerMenuApis() {
        super.answerMenuApis()
        // One unnamed area holding 一区 and 三区. Shown as a list, that would be 3 server rows.
        val answer = """[{"name":"","value":0,"children":[{"name":"一区","value":11},{"name":"三区","value":21}]}]"""
        // The handler blocks its gateway thread for up to 5 s. MtopTestServer answers each call on
        // its own pooled thread, so SERVERS calls for other clients are still answered meanwhile.
        // If 5 s pass, the answer is sent anyway.
        server.answer(SERVERS_BY_CONDITION) { allClients.await(5, TimeUnit.SECONDS); answer }
    }

    /** The cached server rows of a client of game 7 / category 11 (Room reads off the main thread). */
    private fun storedServers(clientId: Long): List<ServerInfo> = io.submit<List<ServerInfo>> {
        // Room rejects queries on the main thread by default. So the query runs on io, and get()
        // holds the test until it returns.
        GoodsListDatabase.getInstance(RuntimeEnvironment.getApplication()).goodsServerDao.queryServers(7, 11, clientId)
    }.get()

    @After
    fun stopIo() {
        // JUnit runs a subclass's @After before the base class's stopServer. Counting down here
        // means no gateway thread is still parked on the latch when the server stops.
        allClients.countDown()
        io.shutdown()
    }

    @Test
    fun choosingAServerFiltersTheListAndCachesTheClientsServers() {
        // 3 rows: one leading row plus the two answered clients. So 官服 (101) is at position 1 and
        // B服 (102) at position 2.
        waitUntil("client list") { server.count(CLIENTS) == 1 && clients().adapter!!.itemCount == 3 }
        tab("服务器").performClick()
        // Child 1 of the container is the drop-down panel. It is VISIBLE while the menu is open
        // and GONE once a choice is applied.
        waitUntil("menu open") { container.getChildAt(1).visibility == View.VISIBLE }

        clients().tapRow(1) // 官服
        // 4 rows: one leading row plus 一区, 二区 and 三区 from the two answered areas. The request must
        // carry clientId 101 and categoryId 11 from the base params.
        waitUntil("servers of 官服") { server.count(SERVERS) >= 1 && servers().adapter!!.itemCount == 4 }
        assertEquals(101L, server.last(SERVERS)!!.getLongValue("clientId"))
        assertEquals(11L, server.last(SERVERS)!!.getLongValue("categoryId"))
        // areas: "全区" and the two named areas
        assertEquals(3, container.findViewById<RecyclerView>(res.ViewIds.area_list).adapter!!.itemCount)

        // Position 2 is 二区. Its value, 12, becomes serverId, and its name becomes the tab title.
        servers().tapRow(2) // "全部服务器", 一区, 二区 ...
        waitUntil("choice applied") { viewModel.goodsListParams.value != null }
        val applied = viewModel.goodsListParams.value!!
        assertEquals(101L, applied.clientId)
        assertEquals(12L, applied.serverId)
        assertEquals("二区", tabText("服务器"))
        assertEquals(View.GONE, container.getChildAt(1).visibility)

        // Storing is polled, and exactly one row is expected for client 101. Its JSON holds the
        // answered areas, so it contains "二区".
        waitUntil("官服 stored") { storedServers(101).isNotEmpty() }
        val rows = storedServers(101)
        assertEquals(1, rows.size)
        assertTrue(rows[0].serverJson!!.contains("二区"))
    }

    @Test
    fun aClientChosenAgainIsServedFromTheCache() {
        waitUntil("client list") { clients().adapter!!.itemCount == 3 }
        tab("服务器").performClick()
        clients().tapRow(1)
        waitUntil("servers of 官服") { servers().adapter!!.itemCount == 4 }
        // The list shows before it is stored: wait for the stored row.
        waitUntil("官服 stored") { storedServers(101).isNotEmpty() }
        // Counting starts once the stored row exists. The B服 tap must add one SERVERS call, and
        // the second 官服 tap must add none, because its servers come from the stored row.
        val before = server.count(SERVERS)
        clients().tapRow(2) // B服: no areas in its answer either way
        waitUntil("servers of B服") { server.count(SERVERS) == before + 1 }
        clients().tapRow(1)
        waitUntil("官服 again") { servers().adapter!!.itemCount == 4 }
        assertEquals(before + 1, server.count(SERVERS))
    }

    @Test
    fun aLateAnswerForTheFormerClientDoesNotReplaceTheChosenClientsServers() {
        waitUntil("client list") { clients().adapter!!.itemCount == 3 }
        tab("服务器").performClick()
        clients().tapRow(1) // 官服, while the answer for "全部客户端" (chosen first) is still held back
        waitUntil("servers of 官服") { servers().adapter!!.itemCount == 4 }
        // Releases the held SERVERS_BY_CONDITION answer for the first client.
        allClients.countDown()
        // clientId -1 on areaServerInfo shows the late answer was taken in. The list must still
        // show 官服's 4 rows, not the 3 that answer would give, with the area list still visible.
        waitUntil("late answer taken in") { viewModel.areaServerInfo.value?.clientId == -1L }
        assertEquals(4, servers().adapter!!.itemCount)
        assertEquals(View.VISIBLE, container.findViewById<RecyclerView>(res.ViewIds.area_list).visibility)
    }

    @Test
    fun aServerSearchHitWithoutChildrenStillGivesTheOtherHitsServers() {
        // The handler looks up the answer when a request arrives. So this replaces it only for new
        // calls, and the request already waiting on the latch keeps the old one. Worked case: 华东区
        // has no children and 华南区 has 三区, so the result is ["三区"].
        server.answerJson(SERVERS_BY_CONDITION, """[{"name":"华东区","value":1},{"name":"华南区","value":2,"children":[{"name":"三区","value":21}]}]""")
        viewModel.serverSearchByKeyWord("区", 1, 20)
        waitUntil("search result") { viewModel.serverSearchResponse.value != null }
        assertEquals(listOf("三区"), viewModel.serverSearchResponse.value!!.map { it.name })
    }
}
