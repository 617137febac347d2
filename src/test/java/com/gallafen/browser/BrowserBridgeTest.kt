package com.gallafen.browser

import android.view.View
import org.robolectric.RuntimeEnvironment
import com.alibaba.fastjson.JSONObject
import com.gallafen.browser.api.IBrowserAdapter
import com.gallafen.browser.api.IBrowserService
import com.gallafen.common.mtop.DiabloMtopBridgeHandler
import com.gallafen.mall.app.browser.JymaoClient
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.base.webview.DiablobaseWebView
import com.r2.diablo.base.webview.IWVBridgeSource
import com.sun.net.httpserver.HttpServer
import mtopsdk.mtop.intf.Mtop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The page's bridge object (JymaoClient) reaches the container's own actions once the browser service is set up. */
@RunWith(RobolectricTestRunner::class)
class BrowserBridgeTest {

    private val adapter = object : IBrowserAdapter {
        override fun createToolBar(context: android.content.Context?): View? = null
        override fun getInterfaceJsBridge(wvBridgeSource: IWVBridgeSource): Any = JymaoClient(wvBridgeSource)
        override fun getJSBridgeClassName(): String = "jiaoyimaoClient"
        override fun getSsids(): String? = null
        override fun getWebHost(): String = "m.example.com"
    }

    @Test
    fun windowActionsReachThePageHostAndAnswerThePage() {
        val service = ServiceLocator.getService(IBrowserService::class.java)
        val before = (service as com.gallafen.browser.BrowserService).browserAdapter
        service.init(adapter)
        try {
        val page = TestPage(RuntimeEnvironment.getApplication())
        val client = JymaoClient(page)

        client.setPullToRefresh(false)
        client.interceptBack(true, "onBack")
        client.showActionBar("Orders", null, null, "more")
        client.closeWindow()
        ShadowLooper.idleMainLooper()

        assertFalse(page.refreshOn)
        assertFalse(client.isPullToRefresh())
        assertEquals(true to "onBack", page.intercept)
        assertEquals("Orders", page.shownTitle)
        assertTrue(page.moreIcon)
        assertTrue(page.closed)
        assertEquals(24, client.getStatusBarHeight())
        assertEquals(1040, client.getVersionCode())
        } finally {
            before?.let { service.init(it) }
        }
    }

    @Test
    fun mtopActionAnswersWithTheGatewayData() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val body = """{"api":"mtop.test.echo","v":"1.0","ret":["SUCCESS::ok"],"data":{"name":"gc"}}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        System.setProperty(Mtop.GATEWAY_PROPERTY, "http://127.0.0.1:${server.address.port}/")
        try {
            DiablobaseWebView.getInstance().registerDiabloWVApiHandler(DiabloMtopBridgeHandler())
            val latch = CountDownLatch(1)
            var answer: Any? = null
            var ok = false
            DiablobaseWebView.getInstance().getHandler("mtop").handleAsync(
                TestPage(RuntimeEnvironment.getApplication()), "mtop",
                JSONObject().apply { put("api", "mtop.test.echo"); put("v", "1.0") }
            ) { success, _, data -> ok = success; answer = data; latch.countDown() }
            val deadline = System.currentTimeMillis() + 5000
            while (latch.count > 0 && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper()
                latch.await(20, TimeUnit.MILLISECONDS)
            }
            assertTrue(ok)
            assertEquals("gc", (answer as JSONObject).getString("name"))
        } finally {
            server.stop(0)
            System.clearProperty(Mtop.GATEWAY_PROPERTY)
        }
    }
}
