package com.gallafen.browser

import com.gallafen.browser.api.IBrowserAdapter
import com.gallafen.browser.bridge.BrowserBridgeHandler
import com.gallafen.browser.api.IBrowserService
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.base.webview.DiablobaseWebView

/**
 * Keeps the app's browser adapter. UcWebFragment and CookieInterceptor read it as [browserAdapter];
 * [iWindvaneAdapter] is the same adapter. [init] also registers the container's own bridge actions
 * (BrowserBridgeHandler), which the pages' bridge object sends.
 */
@ServiceRegister(serviceInterface = IBrowserService::class)
class BrowserService : IBrowserService {

    @Volatile
    var browserAdapter: IBrowserAdapter? = null
        private set

    override val iWindvaneAdapter: IBrowserAdapter?
        get() = browserAdapter

    override fun init(adapter: IBrowserAdapter) {
        browserAdapter = adapter
        DiablobaseWebView.getInstance().registerDiabloWVApiHandler(BrowserBridgeHandler())
    }
}
