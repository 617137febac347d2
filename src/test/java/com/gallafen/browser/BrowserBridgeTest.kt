/*
 * Checks under Robolectric that JymaoClient's window actions reach the TestPage host it wraps,
 * even after the member bridge handler is registered with the same action names. The test swaps a
 * fake adapter into the located IBrowserService, drives the client, drains the main looper, and
 * then reads the state the page recorded. In finally it puts the earlier adapter back. A second
 * test checks that the client's data lookups give null when no client info is served.
 */
package com.gallafen.browser

import android.view.View
import org.robolectric.RuntimeEnvironment
import com.gallafen.browser.api.IBrowserAdapter
import com.gallafen.browser.api.IBrowserService
import com.gallafen.mall.app.browser.JymaoClient
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.base.webview.DiablobaseWebView
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.sdk.passport.account.member.bridge.MemberBridgeHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The page's bridge object (JymaoClient) reaches the container's own actions, whatever else serves the same names. */
@RunWith(RobolectricTestRunner::class)
class BrowserBridgeTest {

    /**
     * Answers each bridge source with a JymaoClient exposed to scripts as "jiaoyimaoClient". There
     * is no tool bar and no ssids.
     */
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
        // The cast to the concrete BrowserService reads the adapter in use so that finally can
        // restore it. If the located service is another type, the cast throws before anything is
        // changed.
        val before = (service as com.gallafen.browser.BrowserService).browserAdapter
        service.init(adapter)
        // The launch registers the member bridge (same action names) after the container's own.
        val web = DiablobaseWebView.getInstance()
        // Reuses an already registered handler when there is one, so this adds no second
        // MemberBridgeHandler instance.
        web.registerDiabloWVApiHandler(web.getHandler("member", "login") ?: MemberBridgeHandler())
        try {
        val page = TestPage(RuntimeEnvironment.getApplication())
        val client = JymaoClient(page)

        client.setPullToRefresh(false)
        client.interceptBack(true, "onBack")
        client.showActionBar("Orders", null, null, "more")
        client.closeWindow()
        // Idling runs every task the client posted to the main thread before the asserts read the
        // page.
        ShadowLooper.idleMainLooper()

        assertFalse(page.refreshOn)
        assertFalse(client.isPullToRefresh())
        // TestPage keeps the two interceptBack arguments as a Pair, so this compares that pair.
        assertEquals(true to "onBack", page.intercept)
        assertEquals("Orders", page.shownTitle)
        assertTrue(page.moreIcon)
        assertTrue(page.closed)
        // 24 is TestPage's fixed status bar height, so the client asks its host for it.
        assertEquals(24, client.getStatusBarHeight())
        assertEquals(1040, client.getVersionCode())
        } finally {
            // Restores only when an adapter was set before; otherwise the test adapter stays
            // installed.
            before?.let { service.init(it) }
        }
    }

    @Test
    fun clientDataOfAKeyIsNullWhenNoClientInfoIsServed() {
        val client = JymaoClient(TestPage(RuntimeEnvironment.getApplication()))
        assertEquals(null, client.getClientData("appVersion"))
        assertEquals(null, client.getRunTimeValue("appVersion"))
    }
}
