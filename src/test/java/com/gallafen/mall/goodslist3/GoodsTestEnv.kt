/*
 * Shared test helpers: a local HTTP gateway that the mtop client is pointed at through a system
 * property, a polling wait that runs the main looper, builders for onboarding game JSON and list
 * pages, and a fake onboarding service. A test creates MtopServer first, queues answers per API
 * name, installs FakeOnBoardService and stores games. In teardown it stops the server and
 * uninstalls the fake, which puts the property, the service and the stored games back.
 */
package com.gallafen.mall.goodslist3

import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.gallafen.mall.onboard.api.IOnBoardService
import com.gallafen.mall.onboard.api.SimpleGameItem
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.sun.net.httpserver.HttpServer
import environment.AppContext
import mtopsdk.mtop.intf.Mtop
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/** A local mtop gateway: answers each API name with what the test gave it, and keeps the requests; stop() restores the gateway setting. */
class MtopServer {
    /**
     * Port 0 lets the system pick a free port. The real port is written into the gateway property
     * in init.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Read at construction, before init overwrites it, so that stop can restore it.
     */
    private val previousGateway: String? = System.getProperty(Mtop.GATEWAY_PROPERTY)
    /**
     * Maps each API name to a queue of reply bodies. It is guarded by synchronized because the
     * handler runs on the server's thread while tests queue from theirs.
     */
    private val answers = HashMap<String, ArrayDeque<String>>()
    /**
     * A CopyOnWriteArrayList, because the server thread adds to it while test code reads it.
     * Entries are kept in arrival order.
     */
    val requests = CopyOnWriteArrayList<Pair<String, JSONObject>>()

    init {
        // The API name is the first segment of the request path. A request with no data object is
        // recorded with an empty one.
        server.createContext("/") { ex ->
            val api = ex.requestURI.path.trim('/').substringBefore('/')
            val body = JSON.parseObject(ex.requestBody.readBytes().toString(Charsets.UTF_8))
            requests.add(api to (body.getJSONObject("data") ?: JSONObject()))
            // Taken under the answers lock. A queue with more than one answer gives up its head,
            // and the last answer stays and repeats, so answers A then B serve calls as A, B, B,
            // B. An API with no queue gets an error reply.
            val reply = synchronized(answers) {
                val queue = answers[api]
                if (queue != null && queue.size > 1) queue.removeFirst() else queue?.firstOrNull()
            } ?: fail(api, "FAIL_BIZ_NOT_FOUND", "no answer")
            val bytes = reply.toByteArray()
            // The HTTP status is always 200. Success or failure is carried only in the body's ret
            // field.
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        // From this point the client sends its requests to this server.
        System.setProperty(Mtop.GATEWAY_PROPERTY, "http://127.0.0.1:${server.address.port}/")
    }

    /** Answers [api] with a successful DiabloDataResult holding [result] (queued: one per call, the last repeats). */
    fun answer(api: String, result: Any?) = queue(api, JSONObject().apply {
        // ret holds one code::message entry. A SUCCESS code marks the call as succeeded, and the
        // given result sits inside data.
        put("api", api); put("v", "1.0"); put("ret", listOf("SUCCESS::调用成功"))
        put("data", JSONObject().apply { put("result", result); put("success", true) })
    }.toJSONString())

    /** Answers [api] with a gateway error. */
    fun answerError(api: String, code: String, message: String) = queue(api, fail(api, code, message))

    private fun queue(api: String, text: String) {
        // Appends, so answers are served in the order they were queued.
        synchronized(answers) { answers.getOrPut(api) { ArrayDeque() }.add(text) }
    }

    private fun fail(api: String, code: String, message: String) =
        JSONObject().apply { put("api", api); put("v", "1.0"); put("ret", listOf("$code::$message")) }.toJSONString()

    /**
     * The data objects of the requests for [api], in the order they arrived.
     */
    fun calls(api: String): List<JSONObject> = requests.filter { it.first == api }.map { it.second }

    fun stop() {
        server.stop(0)
        // Clears the property if there was none before, and otherwise restores the earlier value.
        if (previousGateway == null) System.clearProperty(Mtop.GATEWAY_PROPERTY)
        else System.setProperty(Mtop.GATEWAY_PROPERTY, previousGateway)
    }
}

/** Runs the main looper until [condition] holds (background calls finish meanwhile), or fails after 10 s. */
fun waitFor(what: String, condition: () -> Boolean) {
    // The deadline is 10 s from the first poll. The condition is always tested at least once.
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        // Runs all pending main-looper work. Background threads then get 20 ms between polls.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // Checked after the condition, so a condition that holds on the last poll still passes.
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** The onboarding module's choice of games, as it stores it ("onboard_saved_game"). */
object TestGames {
    const val GAME_ID = "12"

    fun store(vararg games: JSONObject) {
        // Overwrites the stored games in full, so each call replaces whatever an earlier store put
        // there.
        AppContext.getInstance().getStorage().put(
            "onboard_saved_game", JSONObject().apply { put("gameCardCompDTO", games.toList()) }.toJSONString()
        )
    }

    /**
     * The url key is left out of the JSON when url is null.
     */
    fun category(id: Long, name: String, url: String? = null) =
        JSONObject().apply { put("id", id); put("name", name); if (url != null) put("url", url) }

    fun platform(id: Int, name: String, vararg categories: JSONObject) = JSONObject().apply {
        put("platformId", id); put("platformName", name); put("platformCategoryCardCompDTOList", categories.toList())
    }

    fun game(id: String, name: String, vararg platforms: JSONObject) = JSONObject().apply {
        put("gameId", id); put("gameName", name); put("description", "$name 交易"); put("iconUrl", "")
        put("platformCategoryCardCompDTOList", platforms.toList())
    }

    fun goods(id: String, title: String, price: String) = JSONObject().apply {
        put("type", "8"); put("subType", 1)
        put("data", JSONObject().apply { put("goodsId", id); put("title", title); put("price", price) })
    }

    /**
     * A list page: its components under deliverComps, plus the next-page flag.
     */
    fun page(hasNext: Boolean, vararg comps: JSONObject) =
        JSONObject().apply { put("deliverComps", comps.toList()); put("hasNextPage", hasNext) }
}

/** The onboarding service as the goods list sees it: the current game, and the switch-game dialog. */
class FakeOnBoardService : IOnBoardService {
    /**
     * Each instance reads the companion's shared state, so tests control the current game by
     * setting current.
     */
    override fun getCurrentSelectedGame(): SimpleGameItem? = current
    override fun getUserSelectedGames(): List<SimpleGameItem> = listOfNotNull(current)
    override fun getUserSelectedGameIds(): List<String> = listOfNotNull(current?.gameId)
    override fun addToSelectedGame(gameItem: SimpleGameItem?) {
        if (gameItem != null) added.add(gameItem)
    }
    override fun checkOnBoard(pullUpUrl: String?, callback: IResultListener) {}
    override fun showSwitchGameDialog(activity: FragmentActivity) {
        dialogs++
    }

    companion object {
        /**
         * Shared state lives in the companion because install gives ServiceLocator the class, not
         * an instance.
         */
        var current: SimpleGameItem? = null
        val added = ArrayList<SimpleGameItem>()
        var dialogs = 0

        private var previous: IOnBoardService? = null
        private var previousGames: String? = null

        fun install() {
            // Resets the recorded state, so one test's added games and dialog count do not carry
            // into the next.
            current = null; added.clear(); dialogs = 0
            previous = ServiceLocator.getService(IOnBoardService::class.java)
            // Saves the stored games, so uninstall can write them back after tests overwrite them
            // through TestGames.store.
            previousGames = AppContext.getInstance().getStorage().getString("onboard_saved_game", null)
            ServiceLocator.register(IOnBoardService::class.java, FakeOnBoardService::class.java)
        }

        /** Puts back the onboarding service and the stored games found by [install]. */
        fun uninstall() {
            // Puts back the service found by install. If there was none, the registration is
            // removed instead.
            previous?.let { ServiceLocator.register(IOnBoardService::class.java, it) }
                ?: ServiceLocator.unregister(IOnBoardService::class.java)
            AppContext.getInstance().getStorage().put("onboard_saved_game", previousGames)
            previous = null; previousGames = null
        }
    }
}

/**
 * Builds a Bundle from pairs. Only Long, Int, String and Boolean values are put, and any other
 * value, null included, is skipped.
 */
fun bundleOf(vararg pairs: Pair<String, Any?>) = Bundle().apply {
    for ((k, v) in pairs) when (v) {
        is Long -> putLong(k, v)
        is Int -> putInt(k, v)
        is String -> putString(k, v)
        is Boolean -> putBoolean(k, v)
    }
}
