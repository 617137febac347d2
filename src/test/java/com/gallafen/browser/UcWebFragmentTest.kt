package com.gallafen.browser

import android.os.Bundle
import android.view.View
import com.gallafen.browser.ui.UcWebFragment
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.aligame.superlaunch.core.TaskStates
import com.gallafen.mall.app.inittask.TaskRegistry
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import router.BasePageRouter
import s9.ViewIdRes

/** The web page (WEB_PAGE) opened through the router in the host activity. */
@RunWith(RobolectricTestRunner::class)
class UcWebFragmentTest {
    private val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

    private fun open(bundle: Bundle): Any? {
        BasePageRouter.getWebPage().jumpTo(bundle)
        ShadowLooper.idleMainLooper()
        return host.currentFragment
    }

    @Test
    fun titleBarShowsUnlessThePageAsksForNone() {
        val withTitle = open(Bundle().apply { putString("url", "https://m.example.com/a") }) as UcWebFragment
        assertEquals(View.VISIBLE, withTitle.requireView().findViewById<View>(ViewIdRes.titleLayout).visibility)

        val noTitle = open(Bundle().apply { putString("url", "https://m.example.com/b"); putBoolean("hasTitle", false) }) as UcWebFragment
        assertEquals(View.GONE, noTitle.requireView().findViewById<View>(ViewIdRes.titleLayout).visibility)
        assertFalse(noTitle === withTitle)
    }

    @Test
    fun pageLoadsItsUrlOnceTheWebContainerIsReadyAndKeepsTheRefreshFlag() {
        val page = open(Bundle().apply { putString("url", "https://m.example.com/c"); putBoolean("refresh", false) }) as UcWebFragment
        assertFalse(page.isPullToRefresh())
        val core = page.mWebView!!.coreView as android.webkit.WebView
        assertEquals(null, shadowOf(core).lastLoadedUrl)

        TaskRegistry().getTask("InitWindVane")!!.run()
        TaskStates.markFinished("InitWindVane")
        ShadowLooper.idleMainLooper()
        assertEquals("https://m.example.com/c", shadowOf(core).lastLoadedUrl)
    }

    @Test
    fun aPageWithoutUrlClosesItself() {
        val before = host.fragmentStack.size
        open(Bundle())
        ShadowLooper.idleMainLooper()
        assertTrue(host.currentFragment !is UcWebFragment)
        assertEquals(before, host.fragmentStack.size)
    }
}
