/*
 * Builds a JymUcWebView and a JymUcWebViewClient on a Robolectric host and checks
 * shouldOverrideUrlLoading for several links. False leaves the link for the view to load; true
 * means the client has taken it over.
 */
package com.gallafen.browser

import android.content.Intent
import com.gallafen.browser.ucwebview.JymUcWebView
import com.gallafen.browser.ucwebview.JymUcWebViewClient
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Links a page follows: web links load, app links go to the system, anything else is stopped. */
@RunWith(RobolectricTestRunner::class)
class UrlInterceptionTest {
    private val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    private val view = JymUcWebView(host)
    private val client = JymUcWebViewClient(host, null)

    @Test
    fun linksAreLoadedHandedToTheSystemOrStopped() {
        // A plain https link to the web host loads in the view.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://m.example.com/goods/1"))

        // An app scheme is taken over and handed to the system as an ACTION_VIEW intent with the
        // same data string.
        assertTrue(client.shouldOverrideUrlLoading(view, "mqqwpa://im/chat?uin=1"))
        val qq = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, qq.action)
        assertEquals("mqqwpa://im/chat?uin=1", qq.dataString)

        // Other app schemes and an unknown scheme are all kept out of the view. For these the test
        // checks only the return value.
        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://dl/business/?t=x"))
        assertTrue(client.shouldOverrideUrlLoading(view, "alipays://platformapi/startapp?appId=1"))
        assertTrue(client.shouldOverrideUrlLoading(view, "unknownapp://open"))
        // An https login link on another host, with an encoded redirect, is also taken over
        // instead of loaded.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://m.jiaoyimao.com/session/login?redirectUrl=https%3A%2F%2Fm.example.com"))
    }
}
