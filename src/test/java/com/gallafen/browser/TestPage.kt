/*
 * Helpers for the web page tests. bridgeCall invokes the web SDK bridge with the callback name
 * "onAnswer" and steps the main looper until the core web view's last evaluated script starts with
 * "onAnswer(", failing after 8 seconds. TestPage implements IBrowserContainer by recording, in
 * public fields, the calls tests assert on: scripts, loaded URLs, title, more icon, back
 * interception, shared info, close and pull-to-refresh. Every other call is ignored. Its status
 * bar height is fixed and its current URL is the last one loaded.
 */
package com.gallafen.browser

import android.content.Context
import android.net.http.SslError
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.ValueCallback
import com.alibaba.fastjson.JSONObject
import com.gallafen.browser.ui.UcWebFragment
import com.gallafen.container.IBrowserContainer
import com.r2.diablo.base.webview.DiabloJsBridge
import com.r2.diablo.base.webview.IWebViewSslErrorHandler
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * As a page's script does: calls [handler].[method] through the web SDK's bridge object; returns the
 * script answering its callback. The main thread runs one task at a time, as later scripts (the page
 * coming back to the front) would replace the answer as the last one run.
 */
fun bridgeCall(page: UcWebFragment, handler: String, method: String, args: String): String {
    // Needs the fragment's web view already made, with a platform WebView as its core. The !!
    // throws when the view does not exist yet.
    val core = shadowOf(page.mWebView!!.coreView as android.webkit.WebView)
    // The cast holds only in Robolectric's paused looper mode; in any other mode it throws
    // ClassCastException.
    val looper = shadowOf(Looper.getMainLooper()) as org.robolectric.shadows.ShadowPausedLooper
    (core.getJavascriptInterface(DiabloJsBridge.NAME) as DiabloJsBridge).call(handler, method, args, "onAnswer")
    // The deadline is wall-clock time, 8000 ms from now, not looper time.
    val end = System.currentTimeMillis() + 8000
    // The != true test treats a null last script, meaning nothing has been evaluated yet, as not
    // answered.
    while (core.lastEvaluatedJavascript?.startsWith("onAnswer(") != true) {
        if (System.currentTimeMillis() > end) throw AssertionError("the page's callback was not called in 8 s")
        // A zero next-task time means nothing is queued, so poll waits up to 50 ms for work posted
        // from other threads. Otherwise exactly one task runs before the script is checked again.
        if (looper.nextScheduledTaskTime == Duration.ZERO) looper.poll(50) else looper.runOneTask()
    }
    // Returns the whole script, e.g. onAnswer({...}), which callers search with contains.
    return core.lastEvaluatedJavascript
}

/** A web page host that records what the bridge actions do to it and the scripts run in it. */
class TestPage(private val ctx: Context) : IBrowserContainer {
    /**
     * Each script passed to evaluateJavascript, with a null script stored as "".
     */
    val scripts = mutableListOf<String>()
    /**
     * URLs given to loadUrl, skipping null. The last one is what both getWebViewCurrentUrl and
     * getCurrentUrl report.
     */
    val loaded = mutableListOf<String>()
    var closed = false
    /**
     * Starts true, so a test sees false only after setPullToRefresh(false).
     */
    var refreshOn = true
    /**
     * Null until the two-argument interceptBack runs. The one-argument overload leaves it
     * unchanged.
     */
    var intercept: Pair<Boolean?, String?>? = null
    var shared: JSONObject? = null
    var shownTitle: String? = null
    var moreIcon = false

    /**
     * The result callback is dropped and never called; only the script text is kept.
     */
    override fun evaluateJavascript(script: String?, resultCallback: ValueCallback<String>?) {
        scripts.add(script ?: "")
    }
    override fun getWebViewCurrentUrl(): String? = loaded.lastOrNull()
    override fun goBack() {}
    override fun setTitle(title: String?) { shownTitle = title }
    override fun showMoreIcon(showMoreIcon: Boolean) { moreIcon = showMoreIcon }
    override fun showActionBar() {}
    override fun hiddenActionBar() {}
    override fun hideStatusBar(hidden: Boolean) {}
    override fun setStatusBarStyle(isDark: Boolean?) {}
    override fun clearTranslate() {}
    override fun setWhetherCanCallback(whetherCanCallback: Boolean?, methodName: String?) {}
    override fun interceptBack(intercept: Boolean?, callbackMethodName: String?) { this.intercept = intercept to callbackMethodName }
    override fun setCloseOne(closeOne: Boolean?) {}
    override fun setSharedInfo(params: JSONObject?) { shared = params }
    override fun setSelectPhoto(photoNum: Int?, photoSize: Int?) {}
    override fun selectMixedResources(filterType: Int?, totalNum: Int?, singleSize: Int?, filterSize: Int?) {}
    override fun setResultToNative(params: String?) {}
    override fun pageLoadComplete(pageName: String?) {}
    override fun setViewPageDisableTouchScroll(disable: Boolean) {}
    override fun sendPageAction(action: String, ext: JSONObject?) {}
    override fun isPullToRefresh(): Boolean = refreshOn
    override fun setPullToRefresh(enable: Boolean) { refreshOn = enable }
    override fun getContext(): Context = ctx
    override fun getSourceView(): View? = null
    override fun getSourceBundle(): Bundle? = null
    override fun getSourceType(): String = "h5"
    /**
     * Fixed at 24, the value BrowserBridgeTest expects the client to report.
     */
    override fun getStatusBarHeight(): Int = 24
    override fun close() { closed = true }
    override fun reload() {}
    /**
     * Always returns true; a null URL is answered but not recorded.
     */
    override fun loadUrl(url: String?): Boolean { url?.let { loaded.add(it) }; return true }
    override fun getCurrentUrl(): String? = loaded.lastOrNull()
    override fun interceptBack(intercept: Boolean) {}
    override fun pullRefresh(source: String?, currentPage: Int) {}
    override fun switchToTab(tab: String?, trigger: Int) {}
    override fun onBridgeEvent(type: String?, event: Any?, ext: Any?) {}
    override fun onBridgeCallback(type: String?, data: Any?) {}
    override fun processPageError(errorCode: Int, errorMsg: String?) {}
    override fun processSslError(handler: IWebViewSslErrorHandler?, error: SslError?) {}
    override fun onPageLoadComplete(param: Bundle?) {}
    override fun onPageLoadComplete(param1: String?, param2: String?) {}
    override fun onPageLoadComplete(param1: String?, param2: String?, param3: String?, param4: String?) {}
}
