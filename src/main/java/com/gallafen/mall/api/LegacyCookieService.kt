package com.gallafen.mall.api

import android.webkit.CookieManager
import com.gallafen.browser.BrowserService
import com.gallafen.browser.api.IBrowserService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister

/**
 * Writes a cookie for the app's web host and its sibling subdomains ("m.a.com" gives ".a.com", as
 * the login cookies are written).
 */
@ServiceRegister(serviceInterface = ILegacyCookieService::class)
class LegacyCookieService : ILegacyCookieService {
    override fun setCookie(name: String, value: String?) {
        val host = (ServiceLocator.getService(IBrowserService::class.java) as? BrowserService)?.browserAdapter?.webHost
        if (host.isNullOrEmpty()) return
        val domain = if (host.contains(".")) host.substring(host.indexOf(".")) else host
        val cookieManager = CookieManager.getInstance() ?: return
        cookieManager.setAcceptCookie(true)
        cookieManager.setCookie(domain, "$name=${value ?: ""}; Domain=$domain")
        cookieManager.flush()
    }
}
