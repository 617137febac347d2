package com.gallafen.browser

import android.content.Context
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import com.alibaba.fastjson.JSONObject
import com.gallafen.container.IBrowserContainer
import com.r2.diablo.base.webview.IWebViewSslErrorHandler

/** A web page host that records what the bridge actions do to it and the scripts run in it. */
class TestPage(private val ctx: Context) : IBrowserContainer {
    val scripts = mutableListOf<String>()
    val loaded = mutableListOf<String>()
    var closed = false
    var refreshOn = true
    var intercept: Pair<Boolean?, String?>? = null
    var shared: JSONObject? = null
    var shownTitle: String? = null
    var moreIcon = false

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
    override fun getStatusBarHeight(): Int = 24
    override fun close() { closed = true }
    override fun reload() {}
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
