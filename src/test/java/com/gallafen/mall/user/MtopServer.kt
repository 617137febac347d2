package com.gallafen.mall.user

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.sun.net.httpserver.HttpServer
import mtopsdk.mtop.intf.Mtop
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A local mtop gateway for the user-area tests: answers each API name with the "data" the test
 * sets (or a failure code), and records the "data" of every call.
 */
class MtopServer : AutoCloseable {
    private val answers = ConcurrentHashMap<String, (JSONObject) -> String>()
    val calls = CopyOnWriteArrayList<Pair<String, JSONObject>>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val previousGateway: String? = System.getProperty(Mtop.GATEWAY_PROPERTY)

    init {
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val request = JSON.parseObject(body)
            val api = request.getString("api")
            val data = request.getJSONObject("data") ?: JSONObject()
            calls.add(api to data)
            val answer = answers[api]?.invoke(data) ?: fail("FAIL_BIZ_NOT_FOUND")
            val bytes = ("{\"api\":\"$api\",\"v\":\"1.0\",$answer}").toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        System.setProperty(Mtop.GATEWAY_PROPERTY, "http://127.0.0.1:${server.address.port}/")
    }

    /** Answers [api] with success and this "data" JSON. */
    fun answer(api: String, data: String) {
        answers[api] = { "\"ret\":[\"SUCCESS::调用成功\"],\"data\":$data" }
    }

    fun answer(api: String, reply: (JSONObject) -> String) {
        answers[api] = { "\"ret\":[\"SUCCESS::调用成功\"],\"data\":${reply(it)}" }
    }

    fun refuse(api: String, code: String) {
        answers[api] = { fail(code) }
    }

    fun callsOf(api: String): List<JSONObject> = calls.filter { it.first == api }.map { it.second }

    override fun close() {
        server.stop(0)
        if (previousGateway == null) System.clearProperty(Mtop.GATEWAY_PROPERTY)
        else System.setProperty(Mtop.GATEWAY_PROPERTY, previousGateway)
    }

    companion object {
        private fun fail(code: String) = "\"ret\":[\"$code::失败\"],\"data\":{}"

        /** Runs the main looper until [done] holds (network answers arrive on other threads). */
        fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
            val end = System.currentTimeMillis() + timeoutMs
            while (true) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return
                if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
                Thread.sleep(20)
            }
        }
    }
}

/** Records the links the app opens (page class, or the url of a web link) instead of opening them. */
class Jumps : AutoCloseable {
    val seen = CopyOnWriteArrayList<String>()
    private val filter = com.r2.diablo.arch.component.navigation.Navigation.JumpFilter { action, _ ->
        seen.add(action.params?.getString("url") ?: action.targetClassName?.takeIf { it.isNotEmpty() } ?: action.pageType?.name ?: "")
        true
    }

    init {
        com.r2.diablo.arch.component.navigation.Navigation.registerJumpFilter(filter)
    }

    override fun close() = com.r2.diablo.arch.component.navigation.Navigation.unregisterJumpFilter(filter)
}

/** The list's item views after laying it out at 1080 x 4000 (Robolectric lays out nothing by itself). */
fun laidOutRows(list: RecyclerView): List<View> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 4000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}
