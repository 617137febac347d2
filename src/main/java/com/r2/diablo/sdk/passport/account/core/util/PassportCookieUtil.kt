/*
 * Builds maps of passport session cookies, merges in environment flag cookies, and writes them
 * into the platform WebView cookie store and, when a UC core URL is configured, the UC WebView
 * cookie store as well. The session-based entry points collect name/value pairs from a
 * SessionInfo, either passed in or the current one held by PassportAbility. They then call the
 * three-argument setCookie once per session domain. Clearing reuses the same write path with every
 * value blanked. Writes through the three-argument setCookie happen only in the main process,
 * while the two-argument setCookie has no such check.
 */
package com.r2.diablo.sdk.passport.account.core.util

import android.text.TextUtils
import android.webkit.CookieManager
import androidx.annotation.Keep
import com.r2.diablo.sdk.passport.account.api.dto.model.SessionInfo
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.taobao.uc.UCSoSettings
import com.uc.webview.export.CookieManager as UCCookieManager
import ne.ProcessManager

@Keep
object PassportCookieUtil {
    private val TAG = "PassportCookieUtil"

    @JvmStatic
    fun setPassportCookie(sessionInfo: SessionInfo) {
        // Cookies with null values are skipped, and env flag cookies are added afterwards, so on a
        // shared key the flag value wins.
        val map = mutableMapOf<String, String?>()
        val cookies = sessionInfo.cookies
        cookies?.let {
            for (cookie in it) {
                if (cookie.value != null) {
                    map.put(cookie.keyName, cookie.value)
                }
            }
        }

        if (PassportAbility.getInstance().envFlagCookie.size > 0) {
            map.putAll(PassportAbility.getInstance().envFlagCookie)
        }
        val domains = sessionInfo.domains
        domains?.let {
            for (domain in it) {
                // Each domain serves both as the address, which cookieUrl turns into a URL, and as
                // the cookie's domain attribute.
                setCookie(domain, domain, map)
            }
        }
    }

    @JvmStatic
    fun setCookie(domain: String, cookies: MutableMap<String, String?>?) {
        // A null or empty map writes nothing to either store.
        if (cookies.isNullOrEmpty()) {
            return
        }
        val url = cookieUrl(domain)
        for (entry in cookies) {
            // Key "sid", value "x" and domain ".a.com" give
            // "sid=x;domain=.a.com;path=/;expires=Session".
            val cookieStr = "${entry.key}=${entry.value};domain=${domain};path=/;expires=Session"
            // Each entry has its own try, so a failure on one cookie still lets the remaining
            // entries be written.
            try {
                CookieManager.getInstance().setCookie(url, cookieStr)
                CookieManager.getInstance().flush()
                // The UC store is written only when either the 64-bit or the 32-bit UC core URL
                // setting is non-empty.
                if (!TextUtils.isEmpty(UCSoSettings.getInstance().UC_CORE_URL_64)
                    || !TextUtils.isEmpty(UCSoSettings.getInstance().UC_CORE_URL_32)
                ) {
                    UCCookieManager.getInstance().setCookie(url, cookieStr)
                    UCCookieManager.getInstance().flush()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** A session domain (".a.com") is not a URL; the cookie stores take the site's address. */
    private fun cookieUrl(address: String): String =
        if (address.contains("://")) address else "https://" + address.trimStart('.')

    @JvmStatic
    fun getPassportCookie(sessionInfo: SessionInfo): MutableMap<String, String?> {
        // Uses the same merge as setPassportCookie but only returns a new map, writing nothing to
        // any cookie store.
        val map = mutableMapOf<String, String?>()
        sessionInfo.cookies?.let {
            for (cookie in it) {
                if (cookie.value != null) {
                    map.put(cookie.keyName, cookie.value)
                }
            }
        }
        if (PassportAbility.getInstance().envFlagCookie.size > 0) {
            map.putAll(PassportAbility.getInstance().envFlagCookie)
        }
        return map
    }

    @JvmStatic
    fun cleanPassportCookie(sessionInfo: SessionInfo) {
        var map = mutableMapOf<String, String?>()
        sessionInfo.cookies?.let {
            for (cookie in it) {
                // Every session cookie name gets an empty value, including names whose value is
                // null; env flag cookies are not added here, so they are left as they are.
                map.put(cookie.keyName, "")
            }
        }
        sessionInfo.domains?.let {
            for (domain in it) {
                setCookie(domain, domain, map)
            }
        }
    }

    @JvmStatic
    fun setCookie(url: String, domain: String, cookies: MutableMap<String, String?>?) {
        // Outside the main process the call returns without touching either cookie store.
        if (cookies.isNullOrEmpty() || !isInMainProcess()) {
            return
        }
        // The local url replaces the parameter, so a bare domain passed as url is turned into an
        // https address before any write.
        val url = cookieUrl(url)

        for (entry in cookies) {
            val cookieStr = "${entry.key}=${entry.value};domain=${domain};path=/;expires=Session"
            try {
                CookieManager.getInstance().setCookie(url, cookieStr)
                CookieManager.getInstance().flush()
                if ((!TextUtils.isEmpty(UCSoSettings.getInstance().UC_CORE_URL_64)
                        || !TextUtils.isEmpty(UCSoSettings.getInstance().UC_CORE_URL_32))
                ) {
                    UCCookieManager.getInstance().setCookie(url, cookieStr)
                    UCCookieManager.getInstance().flush()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 为该url写入cookie
     */
    @JvmStatic
    fun setPassportCookie(url: String) {
        var map = mutableMapOf<String, String?>()
        // Reads the session held by PassportAbility at call time, not a copy taken earlier.
        PassportAbility.getInstance().sessionInfo.cookies?.let {
            for (cookie in it) {
                if (cookie.value != null) {
                    map.put(cookie.keyName, cookie.value)
                }
            }
        }
        if (PassportAbility.getInstance().envFlagCookie.size > 0) {
            map.putAll(PassportAbility.getInstance().envFlagCookie)
        }

        PassportAbility.getInstance().sessionInfo.domains?.let {
            for (domain in it) {
                // The same url receives one write per session domain, each using that domain as
                // the cookie's domain attribute.
                setCookie(url, domain, map)
            }
        }
    }

    @JvmStatic
    fun cleanPassportCookie() {
        var map = mutableMapOf<String, String?>()
        // Blanks the current session's cookies on its own domains, the same way
        // cleanPassportCookie(sessionInfo) does for a given session.
        PassportAbility.getInstance().sessionInfo.cookies?.let {
            for (cookie in it) {
                map.put(cookie.keyName, "")
            }
        }

        PassportAbility.getInstance().sessionInfo.domains?.let {
            for (domain in it) {
                setCookie(domain, domain, map)
            }
        }
    }

    /**
     * 为该url写入cookie
     */
    @JvmStatic
    fun setPassportCookie(url: String, sessionInfo: SessionInfo) {
        var map = mutableMapOf<String, String?>()
        sessionInfo.cookies?.let {
            for (cookie in it) {
                if (cookie.value != null) {
                    map.put(cookie.keyName, cookie.value)
                }
            }
        }

        if (PassportAbility.getInstance().envFlagCookie.size > 0) {
            map.putAll(PassportAbility.getInstance().envFlagCookie)
        }

        sessionInfo.domains?.let {
            // As with setPassportCookie(url), the given url is written once for every domain of
            // the passed session.
            it.forEach { domain ->
                setCookie(url, domain, map)
            }
        }
    }

    private fun isInMainProcess(): Boolean {
        return ProcessManager.getInstance().isMainProcess()
    }
}
