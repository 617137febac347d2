/*
 * Runs a local HTTP server as the Mtop gateway, set through Mtop.GATEWAY_PROPERTY, and opens
 * SystemMessageFragment against it. The server parses each request body as JSON and keeps it in
 * requests. msglist calls get a page built by page, other APIs get a plain ok result, and failList
 * makes msglist fail. Replies arrive on other threads, so waitFor alternates sleeping and idling
 * the main looper until the list or the request log reaches the expected state. The tests then
 * check request parameters, the unread clear call and the systemMessage badge.
 */
package com.gallafen.mall.message

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.algame.badge.count.BadgeCountManager
import com.gallafen.mall.message.ui.SystemMessageFragment
import com.r2.diablo.arch.componnent.gundamx.core.Environment
import com.sun.net.httpserver.HttpServer
import com.vip.gcmall.R
import mtopsdk.mtop.intf.Mtop
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/** The system-message tab: pages of 15 from messagedxservice.msglist, unread (and its badge) cleared on page 1. */
@RunWith(RobolectricTestRunner::class)
class SystemMessageTabTest {

    /**
     * Created and started before each test and stopped after it.
     */
    private lateinit var server: HttpServer
    /**
     * Written on the server's handler thread and read on the test thread, hence a copy-on-write
     * list.
     */
    private val requests = CopyOnWriteArrayList<JSONObject>()
    /**
     * Read by the handler on its own thread; a test sets it before open so that the first msglist
     * call fails.
     */
    private var failList = false

    /**
     * Page 1 (hasNext true) gets 15 messages with hasNextPage true, and any other page gets 2 with
     * false. Ids are no * 100 + i, so page 1 holds 101 to 115 and page 2 holds 201 and 202; each
     * title and content carries no-i.
     */
    private fun page(no: Int, hasNext: Boolean): JSONObject {
        val messages = JSONArray()
        for (i in 1..(if (hasNext) 15 else 2)) {
            messages.put(JSONObject().put("data", JSONObject()
                .put("id", no * 100 + i).put("title", "通知$no-$i").put("content", "内容$no-$i")
                .put("ctime", 1700000000).put("readStatus", 1)))
        }
        val components = JSONArray().put(JSONObject().put("data", JSONObject().put("messages", messages).put("hasNextPage", hasNext)))
        return JSONObject().put("result", JSONObject().put("components", components)).put("success", true)
    }

    @Before
    fun gateway() {
        // Port 0 lets the system pick a free port, which is read back from server.address when the
        // gateway property is set.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val body = JSONObject(ex.requestBody.readBytes().toString(Charsets.UTF_8))
            requests.add(body)
            val api = body.getString("api")
            val data = body.optJSONObject("data") ?: JSONObject()
            val reply = JSONObject().put("api", api).put("v", "1.0")
            // Only msglist can fail; other calls such as the clear call still succeed, so the
            // failing test sees only whether they were sent.
            if (api.endsWith("msglist") && failList) {
                reply.put("ret", JSONArray().put("FAIL_BIZ::系统繁忙"))
            } else {
                reply.put("ret", JSONArray().put("SUCCESS::调用成功"))
                // hasNext is true exactly when the requested page is 1, so the list ends after
                // page 2; a missing page reads as 0 through optInt and gets the 2-message last
                // page.
                reply.put("data", if (api.endsWith("msglist")) page(data.optInt("page"), data.optInt("page") == 1) else JSONObject().put("result", "ok"))
            }
            val bytes = reply.toString().toByteArray()
            // The length is the byte count, not the character count, because the text is not
            // ASCII.
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        // Set after start, so the fragment's first request finds the server listening.
        System.setProperty(Mtop.GATEWAY_PROPERTY, "http://127.0.0.1:${server.address.port}/")
    }

    @After
    fun stop() {
        server.stop(0)
        // Cleared so that later tests fall back to the default gateway.
        System.clearProperty(Mtop.GATEWAY_PROPERTY)
    }

    /**
     * Polls for up to 5 s and returns quietly on timeout, leaving the assertions that follow to
     * report the failure.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            // Idling the main looper lets results posted back from network threads reach the
            // adapter.
            idleMain(20)
        }
    }

    private fun open(): Pair<SystemMessageFragment, RecyclerView> {
        val activity = startHost()
        Environment.get().startFragment(SystemMessageFragment::class.java.name)
        idleMain()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<SystemMessageFragment>().first()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Laying the list out 20000 px tall gives every row a holder, including the footer;
        // measure(0, 0) passes unspecified specs.
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        return fragment to list
    }

    @Test
    fun firstPageListsMessagesClearsUnreadAndPagesOn() {
        runLaunchTask("InitPushAdapter")
        runLaunchTask("InitGlobalNotify")
        BadgeCountManager.setBadgeCount("systemMessage", 3)
        val (_, list) = open()
        // 16 = the 15 messages of page 1 plus one extra row.
        waitFor { (list.adapter?.itemCount ?: 0) >= 16 }
        // Scrolled to the end: the load-more footer comes into view and asks for page 2.
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        // The second layout brings the load-more footer into view, which requests page 2; the wait
        // is for a second msglist call.
        waitFor { requests.count { it.getString("api").endsWith("msglist") } >= 2 }
        val listCalls = requests.filter { it.getString("api") == "mtop.com.jym.appserver.hsf.dx.messagedxservice.msglist" }
        val first = listCalls[0].getJSONObject("data")
        assertEquals(1, first.getInt("page"))
        assertEquals(15, first.getInt("pageSize"))
        // The clear call below must name the same category, 7, that the list request sends.
        assertEquals(7, first.getInt("messageCategory"))
        assertTrue(requests.any { it.getString("api") == "mtop.jym.appserver.message.clearSysMesUnreadCountByCategory"
                && it.getJSONObject("data").getInt("messageCategory") == 7 })
        // The badge set to 3 before opening reads 0 once page 1 has loaded.
        assertEquals(0, BadgeCountManager.getBadgeCount("systemMessage"))
        assertEquals(2, listCalls[1].getJSONObject("data").getInt("page"))
        // 18 = 15 + 2 messages plus the extra row.
        waitFor { (list.adapter?.itemCount ?: 0) >= 18 }
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        val holder = list.findViewHolderForAdapterPosition(0)!!
        assertEquals("通知1-1", holder.itemView.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("内容1-1", holder.itemView.findViewById<TextView>(R.id.content).text.toString())
        // Exactly one clear call although two pages loaded, so only page 1 clears.
        assertEquals(1, requests.count { it.getString("api").endsWith("clearSysMesUnreadCountByCategory") })
    }

    @Test
    fun refusedFirstPageShowsErrorAndClearsNothing() {
        failList = true
        val (fragment, list) = open()
        // Waits until the fragment's state reaches STATE_ERROR after the refused msglist call.
        waitFor { fragment.state == com.gallafen.base.uikit.fragment.BaseDataFragment.STATE_ERROR }
        assertEquals(com.gallafen.base.uikit.fragment.BaseDataFragment.STATE_ERROR, fragment.state)
        // Only the one extra row remains, so no message rows were added.
        assertEquals(0, (list.adapter?.itemCount ?: 0) - 1)
        // A refused first page sends no clear call.
        assertTrue(requests.none { it.getString("api").endsWith("clearSysMesUnreadCountByCategory") })
    }
}
