/*
 * Opens the web page fragment through BasePageRouter in a Robolectric BaseActivity, idles the main
 * looper, and checks what the fragment does. The checks cover its title bar, loading the URL only
 * after InitWindVane has run and been marked finished, closing when no URL is given, pop-up
 * windows, the file chooser, bridge calls, back handling, sharing, the developer URL overlay and
 * the session cookie across login and logout. Most tests first run the start-up tasks through
 * ready(). State they change in shared stores or registries is put back in finally blocks.
 */
package com.gallafen.browser

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.CookieManager
import com.gallafen.browser.utils.CookieInterceptor
import com.gallafen.mall.login.LoginTestSupport
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.alibaba.fastjson.JSONObject
import com.gallafen.mall.share.ShareService
import com.gallafen.share.api.IShareService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.robolectric.RuntimeEnvironment
import res.MallViewIds
import storage.StorageManager
import android.view.View
import com.gallafen.browser.ui.UcWebFragment
import com.gallafen.mall.app.browser.JymaoClient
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
    /**
     * Each test instance builds and sets up its own host activity, and open reads the fragment
     * that activity shows.
     */
    private val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

    /**
     * Returns the host's top fragment once the looper is idle. For a page that closes itself, that
     * is the page below it.
     */
    private fun open(bundle: Bundle): Any? {
        BasePageRouter.getWebPage().jumpTo(bundle)
        ShadowLooper.idleMainLooper()
        return host.currentFragment
    }

    @Test
    fun titleBarShowsUnlessThePageAsksForNone() {
        val withTitle = open(Bundle().apply { putString("url", "https://m.example.com/a") }) as UcWebFragment
        // With no hasTitle flag in the bundle, the title bar is visible.
        assertEquals(View.VISIBLE, withTitle.requireView().findViewById<View>(ViewIdRes.titleLayout).visibility)

        val noTitle = open(Bundle().apply { putString("url", "https://m.example.com/b"); putBoolean("hasTitle", false) }) as UcWebFragment
        assertEquals(View.GONE, noTitle.requireView().findViewById<View>(ViewIdRes.titleLayout).visibility)
        // Each jumpTo makes a new fragment instead of reusing the one already shown.
        assertFalse(noTitle === withTitle)
    }

    @Test
    fun pageLoadsItsUrlOnceTheWebContainerIsReadyAndKeepsTheRefreshFlag() {
        val page = open(Bundle().apply { putString("url", "https://m.example.com/c"); putBoolean("refresh", false) }) as UcWebFragment
        // The bundle's refresh=false reaches the page's pull-to-refresh flag.
        assertFalse(page.isPullToRefresh())
        val core = page.mWebView!!.coreView as android.webkit.WebView
        // Before the web container task has run, nothing has been loaded into the core view.
        assertEquals(null, shadowOf(core).lastLoadedUrl)

        TaskRegistry().getTask("InitWindVane")!!.run()
        // The task is run and then marked finished, as start-up does. The idle that follows lets
        // the page load its URL.
        TaskStates.markFinished("InitWindVane")
        ShadowLooper.idleMainLooper()
        assertEquals("https://m.example.com/c", shadowOf(core).lastLoadedUrl)
    }

    @Test
    fun aPageWithoutUrlClosesItselfLeavingThePageBelowShown() {
        val below = open(Bundle().apply { putString("url", "https://m.example.com/below") }) as UcWebFragment
        // An empty bundle carries no url, so that page closes itself and only the first page stays
        // on the stack.
        open(Bundle())
        assertEquals(listOf(below), host.fragmentStack)
        assertTrue(below.isVisible)
    }

    /** The app's start-up of the web container: its adapter and bridges (InitBridge), then WindVane. */
    private fun ready() {
        TaskRegistry().getTask("InitBridge")!!.run()
        TaskRegistry().getTask("InitWindVane")!!.run()
        TaskStates.markFinished("InitWindVane")
    }

    private fun core(page: UcWebFragment) = page.mWebView!!.coreView as android.webkit.WebView

    @Test
    fun aPopUpWindowOpensItsLinkAsANewWebPage() {
        ready()
        val page = open(Bundle().apply { putString("url", "https://m.example.com/p") }) as UcWebFragment
        val core = core(page)
        // The transport carries the pop-up's web view back through the message. onCreateWindow is
        // called as a non-dialog window opened by a user gesture.
        val transport = core.WebViewTransport()
        assertTrue(shadowOf(core).webChromeClient.onCreateWindow(core, false, true,
            Message.obtain(Handler(Looper.getMainLooper()), 1, transport)))
        ShadowLooper.idleMainLooper()
        val popup = transport.webView!!

        // True means the pop-up does not load the link itself. Instead the link opens as a new web
        // page whose bundle "url" holds it.
        assertTrue(shadowOf(popup).webViewClient.shouldOverrideUrlLoading(popup, "https://m.example.com/popup"))
        ShadowLooper.idleMainLooper()
        val opened = host.currentFragment as UcWebFragment
        assertNotSame(page, opened)
        assertEquals("https://m.example.com/popup", opened.bundleArguments.getString("url"))
    }

    @Test
    fun theFileChooserAnswersThePickedFiles() {
        ready()
        // Read permission is granted first so that the chooser is not held up by a permission
        // request.
        shadowOf(host.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val page = open(Bundle().apply { putString("url", "https://m.example.com/upload") }) as UcWebFragment
        val core = core(page)
        var picked: Array<Uri>? = null
        // The lambda is the ValueCallback that receives the picked URIs. The chooser params are
        // null.
        assertTrue(shadowOf(core).webChromeClient.onShowFileChooser(core, { picked = it }, null))
        ShadowLooper.idleMainLooper()

        // The chooser started an activity for a result. Answering it with RESULT_OK and one data
        // URI gives the callback a one-element array.
        val request = shadowOf(host).nextStartedActivityForResult
        val file = Uri.parse("content://media/external/images/media/9")
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(file))
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(file), picked?.toList())
    }

    @Test
    fun aPageReachesAnyRegisteredHandlerThroughTheWebBridge() {
        ready()
        // The api "mtop.test.echo" is answered with the given JSON, and use closes the gateway
        // when the block ends.
        com.gallafen.mall.login.Gateway().use { gw ->
            gw.on("mtop.test.echo") { """{"ret":["SUCCESS::ok"],"data":{"name":"gc"}}""" }
            val page = open(Bundle().apply { putString("url", "https://m.example.com/m") }) as UcWebFragment
            // Calls the mtop action of DiabloMtopBridgeHandler by name. The returned script text
            // also serves as the assert message when the check fails.
            val answer = bridgeCall(page, "DiabloMtopBridgeHandler", "mtop", """{"api":"mtop.test.echo","v":"1.0"}""")
            assertTrue(answer, answer.contains(""""success":true""") && answer.contains(""""data":{"name":"gc"}"""))
        }
    }

    @Test
    fun backGoesThroughWebHistoryThenClosesThePage() {
        ready()
        val below = open(Bundle().apply { putString("url", "https://m.example.com/home") })
        val page = open(Bundle().apply { putString("url", "https://m.example.com/d") }) as UcWebFragment
        val core = core(page)
        // Two history entries give goBack somewhere to go. The current entry is d2.
        shadowOf(core).pushEntryToHistory("https://m.example.com/d") // the page's own navigation
        shadowOf(core).pushEntryToHistory("https://m.example.com/d2")
        (shadowOf(core).getJavascriptInterface("jiaoyimaoClient") as JymaoClient).setWhetherCanCallback(true, "onBackTap")

        // The first back press runs the callback the page registered, giving
        // javascript:onBackTap(null). It then moves the web view back one entry to /d while the
        // page stays on top.
        host.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertEquals("javascript:onBackTap(null)", shadowOf(core).lastEvaluatedJavascript)
        assertEquals(1, shadowOf(core).goBackInvocations)
        assertEquals("https://m.example.com/d", core.url)
        assertSame(page, host.currentFragment)

        // The web history is now at its first entry, so this back press closes the page and shows
        // the one below.
        host.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertSame(below, host.currentFragment)
    }

    @Test
    fun theShareButtonSharesThePagesInfoAndAnswersItsCallback() {
        ready()
        val page = open(Bundle().apply { putString("url", "https://m.example.com/goods/5") }) as UcWebFragment
        // "callback" names the script function the page calls once sharing completes.
        page.setSharedInfo(JSONObject().apply {
            put("title", "Goods"); put("targetUrl", "https://m.example.com/goods/5"); put("callback", "onShared")
        })
        // The idle lets the page apply the shared info and show its share button.
        ShadowLooper.idleMainLooper()
        val button = page.requireView().findViewById<View>(MallViewIds.btn_share)
        assertEquals(View.VISIBLE, button.visibility)

        button.performClick()
        // The share activity is started from the application context with the shared URL as its
        // "url" extra.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("com.gallafen.mall.share.ShareActivity", started.component!!.className)
        assertEquals("https://m.example.com/goods/5", started.getStringExtra("url"))

        (ServiceLocator.getService(IShareService::class.java) as ShareService).sShareCallback!!.onComplete("Wechat", 1)
        // The share service's stored callback reports completion for a platform. The page then
        // answers onShared with success and that platform name.
        ShadowLooper.idleMainLooper()
        assertEquals("""onShared({"success":true,"data":{"platform":"Wechat"}})""",
            shadowOf(core(page)).lastEvaluatedJavascript)
    }

    @Test
    fun theDeveloperUrlOverlayIsHeldBackInAReleaseBuild() {
        val store = StorageManager.getInstance().getKeyValueStorage()
        store.put("key_is_display_web_url", true) // as the developer page's check box writes it
        try {
            ready()
            val page = open(Bundle().apply { putString("url", "https://m.example.com/dev") }) as UcWebFragment
            ShadowLooper.idleMainLooper()
            assertEquals("https://m.example.com/dev", shadowOf(core(page)).lastLoadedUrl)
            // The overlay stays absent even with the switch on, because the test runs as a release
            // build.
            assertTrue(env.EnvironmentFlags.isRelease())
            assertEquals(null, page.requireView().findViewById<View>(ViewIdRes.devToolLayout))
        } finally {
            // Reset in finally so that later tests do not see the switch on.
            store.put("key_is_display_web_url", false)
        }
    }

    /** The cookies a page of [site] sees, names and values trimmed as browsers do (the last one set wins). */
    private fun jar(site: String) = (CookieManager.getInstance().getCookie(site) ?: "").split(";")
        .map { it.split("=", limit = 2) }.associate { it[0].trim() to it.getOrElse(1) { "" }.trim() }

    @Test
    fun theWebSessionCookieFollowsLoginAndLogout() {
        ready()
        val registry = com.gallafen.mall.login.LoginInterceptorRegistry
        // A snapshot of the interceptors, so finally removes only the ones this test adds.
        val before = registry.interceptors()
        com.gallafen.mall.login.Gateway().use { gw ->
            try {
                LoginTestSupport.clearSession()
                LoginTestSupport.initLogin(gw)
                // Runs InitLogin only when no CookieInterceptor is registered yet, which avoids
                // registering a second one.
                if (before.none { it is CookieInterceptor }) TaskRegistry().getTask("InitLogin")!!.run()
                // The cookie is set for the whole web domain (Robolectric's cookie store matches hosts exactly).
                val site = "https://" + app.hostconfig.AppConfig.getBaseWebDomain()
                LoginTestSupport.signIn("sid-web", "p-web", "u-web")
                // waitFor polls until the signed-in session id shows up in the site's cookies.
                LoginTestSupport.waitFor { jar(site)["jym_session_id"] == "sid-web" }

                val logouts = LoginTestSupport.listen("action_account_logout")
                LoginTestSupport.loginService().logout(null, false)
                LoginTestSupport.waitFor { logouts.isNotEmpty() }
                // A missing cookie would give null from jar, so "" means the name is still present
                // after logout with an empty value.
                assertEquals("", jar(site)["jym_session_id"])
            } finally {
                (registry.interceptors() - before.toSet()).forEach { registry.remove(it) }
            }
        }
    }
}
