/*
 * Calls the pay bridge handler from IPayService directly, using a TestPage as the web page. Each
 * test checks both the bridge callback's arguments and the JavaScript loaded into the page. setUp
 * fetches the handler and registers it with DiablobaseWebView before each test. Answer records one
 * callback and waits for it while pumping the main looper. In every case here the pay or auth ends
 * in failure or cancel, and the page function named in the arguments receives the code.
 */
package com.gallafen.pay

import org.robolectric.RuntimeEnvironment
import com.alibaba.fastjson.JSONObject
import com.gallafen.browser.TestPage
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.app.browser.JymaoClient
import com.gallafen.pay.api.IPayService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.base.webview.DiablobaseWebView
import com.r2.diablo.base.webview.handler.IWVBridgeHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Payment through the pay bridge handler: nothing can be paid here, and the page is told so. */
@RunWith(RobolectricTestRunner::class)
class PayBridgeTest {
    private lateinit var page: TestPage
    private lateinit var handler: IWVBridgeHandler

    /**
     * Records one callback's three arguments; the latch opens once the callback has run.
     */
    private class Answer {
        val latch = CountDownLatch(1)
        var success: Boolean? = null
        var message: String? = null
        var data: Any? = null
        /**
         * Stores success, message and data before counting down, so await() sees them set.
         */
        val callback = IWVBridgeHandler.Callback { s, m, d -> success = s; message = m; data = d; latch.countDown() }

        /**
         * Alternates idling the main looper with 20 ms waits for up to 5 s, then idles once more
         * so scripts posted after the callback also run.
         */
        fun await() {
            val deadline = System.currentTimeMillis() + 5000
            // A timeout is not reported here; success stays null, and the assertions that follow
            // fail on it.
            while (latch.count > 0 && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper()
                latch.await(20, TimeUnit.MILLISECONDS)
            }
            ShadowLooper.idleMainLooper()
        }
    }

    @Before
    fun setUp() {
        page = TestPage(RuntimeEnvironment.getApplication())
        handler = ServiceLocator.getService(IPayService::class.java).getPayBridgeHandler()!!
        DiablobaseWebView.getInstance().registerDiabloWVApiHandler(handler)
    }

    @Test
    fun alipayOrderEndsNotPaidAndThePageCallbackHearsCancel() {
        val answer = Answer()
        // callbackResult names the page function that receives the result, as the loaded script
        // below shows.
        handler.handleAsync(page, "payByAlipay", JSONObject().apply {
            put("orderPayInfo", "app_id=1&biz_content=x&sign=y")
            put("callbackUrl", "https://m.example.com/paid")
            put("callbackResult", "onPayResult")
        }, answer.callback)
        answer.await()

        assertEquals(false, answer.success)
        assertEquals("取消支付", answer.message)
        // Exactly one script is loaded, calling onPayResult with a JSON string whose code is
        // cancel, and the page loads no URL.
        assertTrue(page.scripts.single().startsWith("javascript:onPayResult('"))
        assertTrue(page.scripts.single().contains("\"code\":\"cancel\""))
        assertTrue(page.loaded.isEmpty())
    }

    @Test
    fun wechatPayWithoutWechatFailsAndThePageHearsTheCode() {
        val answer = Answer()
        handler.handleAsync(page, "payByWX", JSONObject().apply {
            put("appid", "wx1"); put("partnerid", "p"); put("prepayid", "pp"); put("package", "Sign=WXPay")
            put("noncestr", "n"); put("timestamp", "1"); put("sign", "s"); put("callbackResult", "onWx")
        }, answer.callback)
        answer.await()

        assertEquals(false, answer.success)
        // The data object carries the same code the page's onWx script receives.
        assertEquals("1000", (answer.data as JSONObject).getString("code"))
        assertTrue(page.scripts.single().startsWith("javascript:onWx('") && page.scripts.single().contains("1000"))
    }

    @Test
    fun miniProgramOpenAndPayFailWithoutWechat() {
        // Both mini program methods get the same arguments and must fail with the same code; the
        // method name serves as the assertion message.
        for (method in listOf("openWXMiniProgram", "payByWXMiniProgram")) {
            val answer = Answer()
            handler.handleAsync(page, method, JSONObject().apply {
                put("userName", "gh_1"); put("path", "pages/index"); put("miniprogramType", 0)
            }, answer.callback)
            answer.await()
            assertEquals(method, false, answer.success)
            assertEquals(method, "10002", (answer.data as JSONObject).getString("code"))
        }
    }

    @Test
    fun pagesAliPayAuthReachesBindAlipayAndEndsUnauthorised() {
        val latch = CountDownLatch(1)
        var result: String? = null
        // The page client's auth result is observed through the bindAlipay_success stat, whose k1
        // field carries it.
        val listener = StatTracker.Listener { t ->
            if (t.getAction() == "bindAlipay_success") {
                result = t.getString("k1"); latch.countDown()
            }
        }
        StatTracker.enableBizLog()
        StatTracker.addListener(listener)
        try {
            JymaoClient(page).aliPayAuth()
            assertTrue(latch.await(5, TimeUnit.SECONDS))
            assertNotNull(result)
            assertTrue(result!!.contains("6001"))
            // A page calling bindAlipay itself hears the same unauthorised result in its callback.
            val answer = Answer()
            handler.handleAsync(page, "bindAlipay", JSONObject().apply {
                put("authInfo", "apiname=com.alipay.account.auth&app_id=1"); put("showAlipayLoading", false)
            }, answer.callback)
            answer.await()
            assertTrue(answer.data.toString().contains("6001"))
        } finally {
            // StatTracker listeners are shared state, so the listener is removed even when an
            // assertion fails.
            StatTracker.removeListener(listener)
        }
    }

    @Test
    fun alipayWithoutOrderFailsAtOnce() {
        val answer = Answer()
        // A null argument object fails inside handleAsync itself, and the callback has already run
        // when it returns, so no await is needed.
        handler.handleAsync(page, "payByAlipay", null, answer.callback)
        assertFalse(answer.success!!)
        assertEquals("支付宝支付: 无支付订单信息", answer.message)
        val empty = Answer()
        // An object carrying only a callback name also fails, and this time the page hears the
        // code through cb.
        handler.handleAsync(page, "payByAlipay", JSONObject().apply { put("callbackResult", "cb") }, empty.callback)
        empty.await()
        assertEquals(false, empty.success)
        assertTrue(page.scripts.last().contains("1001"))
    }

    @Test
    fun syncMiniProgramPayWithoutPayInfoAnswersFalse() {
        // The synchronous path returns its outcome as a string.
        assertEquals("false", handler.handleSync(page, "payByWXMiniProgram", null))
    }
}
