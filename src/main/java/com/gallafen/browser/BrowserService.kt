package com.gallafen.browser

import com.gallafen.browser.api.IBrowserAdapter
import com.gallafen.browser.api.IBrowserService
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister

/**
 * Keeps the app's browser adapter. UcWebFragment and CookieInterceptor read it as [browserAdapter];
 * [iWindvaneAdapter] is the same adapter.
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
    }
}
