/*
 * Keeps WebView cookies in step with the login state as one step of a LoginInterceptor chain. For
 * a logged-in event, it writes the session id and ssids cookies for the browser adapter's web
 * host, and for a second fixed site, on the IO dispatcher. It then resumes the chain from a
 * main-thread callback. For a logged-out event, it blanks the session cookie on the calling thread
 * and resumes at once. The host is derived the same way in both paths, by cutting the adapter's
 * web host at its first dot.
 */
package com.gallafen.browser.utils

import android.os.SystemClock
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.CookieSyncManager

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.browser.BrowserService
import com.gallafen.browser.api.IBrowserService
import com.gallafen.mall.login.api.LoginInterceptor
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.base.DiablobaseApp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import logging.AppLogger

class CookieInterceptor : LoginInterceptor {

    override fun intercept(chain: LoginInterceptor.Chain) {
        if (InstrumentAPI.support(`$surgeonFlag`, "319073740")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("319073740", arrayOf(this, chain))
            return
        }

        AppLogger.log("JYM_NEW_LOGIN, 处理 JYM Cookie:" + chain.loginEvent().isLoggedIn())
        // start is taken before the asynchronous write, so the logged duration covers the IO work
        // and the hop back to the main thread.
        val start = SystemClock.uptimeMillis()
        val loginEvent = chain.loginEvent()
        if (loginEvent.isLoggedIn()) {
            val jymSessionId = loginEvent.getJymId()
            // The chain continues only from inside this callback, so the next interceptor waits
            // until the cookies have been written and synced.
            saveWebCookie(jymSessionId) {
                if (InstrumentAPI.support(`$surgeonFlag`, "-2042406931")) {
                    `$surgeonFlag`!!.`surgeon$dispatch`("-2042406931", arrayOf(start, chain, loginEvent))
                    return@saveWebCookie
                }
                AppLogger.log("JYM_NEW_LOGIN, 处理 JYM web Cookie 登陆态结束, " +
                        "耗时:${SystemClock.uptimeMillis() - start}ms")
                chain.process(loginEvent, chain.callback())
            }
        } else {
            // The logout path clears cookies synchronously and then continues the chain straight
            // away.
            cleanCookie()
            chain.process(loginEvent, chain.callback())
        }
    }


    /**
     * Overwrites jym_session_id with an empty value for the host's domain, and for the second site
     * when isTanHao holds, rather than removing the cookie.
     */
    private fun cleanCookie() {
        if (InstrumentAPI.support(`$surgeonFlag`, "2082719130")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("2082719130", arrayOf(this))
            return
        }

        CookieSyncManager.createInstance(DiablobaseApp.getInstance().application)
        // If no CookieManager is available, nothing is cleared, but intercept still continues the
        // chain afterwards.
        val cookieManager = CookieManager.getInstance() ?: return
        cookieManager.setAcceptCookie(true)

        val browserService = ServiceLocator.getService(IBrowserService::class.java) as? BrowserService
        val adapter = browserService?.browserAdapter
        var host = adapter?.webHost
        // 从第一个 "." 开始截取，作为 Cookie 的域名
         host = if (host != null && host.contains(".")) {
            // For example, "m.host.example" becomes ".host.example", while a host without a dot is
            // used unchanged.
            host.substring(host.indexOf("."), host.length)
        } else {
            host
        }

        // An empty or missing host skips the host cookie, but the second-site cookie is still
        // cleared.
        if (!host.isNullOrEmpty()) cookieManager.setCookie(host, "jym_session_id = ; domain=$host");
        if (isTanHao) {
            cookieManager.setCookie(".second-site.example",
                "jym_session_id = ; domain=.second-site.example");
        }
        CookieSyncManager.getInstance()?.sync()

    }

    /**
     * Without a dispatcher this is true, so second-site cookies are set and cleared alongside the
     * host's.
     */
    private val isTanHao: Boolean
        get() {
            if (InstrumentAPI.support(`$surgeonFlag`, "-1645910008")) {
                return `$surgeonFlag`!!.`surgeon$dispatch`("-1645910008", arrayOf(this)) as Boolean
            }
            return true
    }

    private fun saveWebCookie(
        jymSessionId: String? = null,
        callback: Runnable? = null
    ) {
        if (InstrumentAPI.support(`$surgeonFlag`, "1554408660")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "1554408660",
                arrayOf(this, jymSessionId, callback)
            )
            return
        }
        // Cookie writes run on the IO dispatcher; callback runs on the main thread afterwards.
        GlobalScope.launch(Dispatchers.IO) {
            if (InstrumentAPI.support(`$surgeonFlag`, "-2090557873")) {
                // Here this is the coroutine scope, not the interceptor. If dispatched, the
                // callback is not run by this code.
                `$surgeonFlag`!!.`surgeon$dispatch`("-2090557873", arrayOf<Any>(this, Unit))
                return@launch
            }

            val browserService = ServiceLocator.getService(IBrowserService::class.java) as? BrowserService
            val adapter = browserService?.browserAdapter
            var host = adapter?.webHost
            // The domain is derived exactly as in cleanCookie, so login and logout target the same
            // cookie domain.
            host = if (host != null && host.contains(".")) {
                host.substring(host.indexOf("."), host.length)
            } else {
                host
            }
            // Without a web host or a CookieManager no cookie is written, but the chain still
            // continues.
            if (host.isNullOrEmpty()) {
                GlobalScope.launch(Dispatchers.Main) { callback?.run() }
                return@launch
            }
            //同步webView的Cookie
            val cookieSyncManager = CookieSyncManager.createInstance(DiablobaseApp.getInstance().application)
            val cookieManager = CookieManager.getInstance() ?: run {
                GlobalScope.launch(Dispatchers.Main) { callback?.run() }
                return@launch
            }

            cookieManager.setAcceptCookie(true)
            if (!TextUtils.isEmpty(jymSessionId)) {
                // The session cookie is set twice, once bare and once with Domain and expiry
                // attributes. An empty or null id writes neither, leaving only ssids to be set.
                cookieManager.setCookie(host, "jym_session_id=$jymSessionId")
                cookieManager.setCookie(host, "jym_session_id=$jymSessionId; Domain=$host;expiry=null");
                if (isTanHao) {
                    cookieManager.setCookie(".second-site.example", "jym_session_id=$jymSessionId");
                    cookieManager.setCookie(
                        ".second-site.example",
                        "jym_session_id=$jymSessionId; Domain=.second-site.example;expiry=null"
                    );
                }
            }

            val browserServiceWeb = ServiceLocator.getService(IBrowserService::class.java) as? BrowserService

            val adapterWeb = browserServiceWeb?.browserAdapter
            // ssids come from the adapter looked up again here. A null value skips the ssids
            // cookies entirely.
            val ssid = adapterWeb?.ssids
            if (ssid != null) {
                cookieManager.setCookie(host, "ssids=$ssid; Domain=$host;expiry=null")
                if (isTanHao) {
                    cookieManager.setCookie(".second-site.example", "ssids=$ssid; Domain=.second-site.example;expiry=null")
                }
            }

            cookieSyncManager?.sync()

            // A non-empty session id is logged as ***, while an empty or null one is printed as
            // is.
            AppLogger.log("syncCookiesToAppCookieManager; jym-session-id = " +
                    "${if (TextUtils.isEmpty(jymSessionId)) jymSessionId else "***"}, domain = $host")

            GlobalScope.launch(Dispatchers.Main) {
                callback?.run()
            }

        }
    }

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
