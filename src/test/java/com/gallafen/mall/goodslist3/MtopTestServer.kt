package com.gallafen.mall.goodslist3

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.sun.net.httpserver.HttpServer
import mtopsdk.mtop.intf.Mtop
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * A local mtop gateway for tests: answers each API name with the "data" the test gives
 * (DiabloDataResult {"result": ...}), records every request's api and parameters. Calls are answered
 * each on its own thread, as a gateway does; close() stops it and restores the gateway setting.
 */
class MtopTestServer : AutoCloseable {
    class Call(val api: String, val params: JSONObject)

    private val answers = ConcurrentHashMap<String, (JSONObject) -> Any?>()
    val calls = CopyOnWriteArrayList<Call>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val threads = Executors.newCachedThreadPool()
    private val previousGateway: String? = System.getProperty(Mtop.GATEWAY_PROPERTY)

    init {
        server.createContext("/") { exchange ->
            val body = JSON.parseObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            val api = body.getString("api")
            val params = body.getJSONObject("data") ?: JSONObject()
            calls.add(Call(api, params))
            val answer = answers[api]
            val reply = JSONObject()
            reply["api"] = api
            reply["v"] = body.getString("v")
            if (answer == null) {
                reply["ret"] = listOf("FAIL_SYS_API_NOT_FOUNDED::no such api")
            } else {
                reply["ret"] = listOf("SUCCESS::调用成功")
                reply["data"] = JSON.parse(JSON.toJSONString(mapOf("result" to answer(params), "success" to true)))
            }
            val bytes = reply.toJSONString().toByteArray(Charsets.UTF_8)
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.executor = threads
        server.start()
        System.setProperty(Mtop.GATEWAY_PROPERTY, "http://127.0.0.1:${server.address.port}/")
    }

    /** Answers api with result (a JSON text is sent as parsed JSON). */
    fun answer(api: String, result: (JSONObject) -> Any?) {
        answers[api] = { params -> result(params).let { if (it is String && it.trimStart().let { s -> s.startsWith("{") || s.startsWith("[") }) JSON.parse(it) else it } }
    }

    fun answerJson(api: String, json: String) = answer(api) { json }

    fun count(api: String): Int = calls.count { it.api == api }

    fun last(api: String): JSONObject? = calls.lastOrNull { it.api == api }?.params

    override fun close() {
        server.stop(0)
        threads.shutdownNow()
        if (previousGateway == null) System.clearProperty(Mtop.GATEWAY_PROPERTY)
        else System.setProperty(Mtop.GATEWAY_PROPERTY, previousGateway)
    }
}
