/*
 * Sends the login service's technical stat events. Each method creates an event named for its
 * action through StatTracker.makeTech, adds any fields, and commits it at once.
 */
package com.gallafen.mall.login

import android.os.SystemClock
import com.gallafen.common.stat.StatTracker

/** Technical events of the app's login service (start-up, login, logout, failures). */
object LoginTracker {
    private fun event(action: String) = StatTracker.makeTech(action)

    /**
     * cost is the uptime in milliseconds since startUptime, so startUptime must come from
     * SystemClock.uptimeMillis. For example, a start at 1000 and a call at 1250 report 250.
     */
    @JvmStatic
    fun trackInit(startUptime: Long) =
        event("login_init").put("cost", SystemClock.uptimeMillis() - startUptime).commit()

    @JvmStatic
    fun trackAutoLogin(started: Boolean) = event("login_auto").put("started", started).commit()

    @JvmStatic
    fun trackLogin() = event("login_open").commit()

    @JvmStatic
    fun trackLoginSuccess(isRegister: Boolean, uid: String?) =
        event("login_success").put("register", isRegister).put("uid", uid).commit()

    @JvmStatic
    fun trackLoginError(code: String?) = event("login_error").put("code", code).commit()

    @JvmStatic
    fun trackLogout() = event("logout").commit()

    @JvmStatic
    fun trackLogoutStart() = event("logout_start").commit()

    @JvmStatic
    fun trackDestroyAccount() = event("account_destroy").commit()
}
