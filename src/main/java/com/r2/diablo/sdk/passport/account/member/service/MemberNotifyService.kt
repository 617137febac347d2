/*
 * One shared instance keeps the listener list and forwards account events to every listener
 * through dispatch(). dispatch() runs the event at once when called on the main looper, and
 * otherwise posts it to a main-thread Handler. A call from a background thread therefore returns
 * before any listener runs. Logout, kick-off and account destruction first clear the passport
 * cookies and reset the shared SessionInfo, and only then notify the listeners.
 */
package com.r2.diablo.sdk.passport.account.member.service

import android.os.Handler
import android.os.Looper
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.base.log.PassportLog
import com.r2.diablo.sdk.passport.account.core.util.PassportCookieUtil
import com.r2.diablo.sdk.passport.account.api.dto.model.SessionInfo
import com.r2.diablo.sdk.unified_account.export.entity.LoginType
import com.r2.diablo.sdk.unified_account.export.listener.ILoginListener
import mg.toQueryUserInfo
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells the member component's login listeners (the host's login service, the member JS bridge)
 * what happened to the account: login success/failure/cancel, logout, kick-off, account destroyed.
 * Listeners are called on the main thread.
 */
class MemberNotifyService private constructor() {
    /**
     * A copy-on-write list lets a listener add or remove listeners while an event is being
     * dispatched. The running loop keeps iterating over the snapshot it started with.
     */
    private val listeners = CopyOnWriteArrayList<ILoginListener>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun addLoginListener(listener: ILoginListener?) {
        // addIfAbsent keeps duplicates out, so a listener registered twice is still called only
        // once per event.
        if (listener != null) listeners.addIfAbsent(listener)
    }

    fun removeLoginListener(listener: ILoginListener?) {
        listeners.remove(listener)
    }

    fun onInitCompleted() = dispatch { it.onInitCompleted() }

    fun onLoginSuccess(loginTicket: LoginRespDTO) {
        val info = loginTicket.toQueryUserInfo()
        PassportLog.log("MemberNotifyService onLoginSuccess ${info.passportId}, scene=${info.loginSceneType}")
        dispatch { it.onLoginSuccess(info) }
    }

    fun onLoginFail(code: String?, msg: String?, loginType: LoginType?) {
        PassportLog.log("MemberNotifyService onLoginFail $code $msg")
        dispatch { it.onLoginFail(code, msg, loginType) }
    }

    fun onLoginCancel(action: String?) = dispatch { it.onLoginCancel(action) }

    /** The session is gone (the ticket is already cleared): the web cookies are cleared too. */
    fun onLogout(isActive: Boolean, msg: String?) {
        PassportLog.log("MemberNotifyService onLogout active=$isActive, msg=$msg")
        // The session is cleared before notifying, so listeners already see an empty SessionInfo.
        clearSessionCookies()
        dispatch { it.onLogout() }
    }

    fun onKickOff(reason: String?) {
        clearSessionCookies()
        dispatch { it.onKickOff(reason) }
    }

    fun onDestroyAccount() {
        clearSessionCookies()
        dispatch { it.onDestroyAccount() }
    }

    fun onUnbind(type: String?, uid: String?) = dispatch { it.onUnbind(type, uid) }

    /**
     * A cookie-clearing failure is logged and swallowed, and the SessionInfo reset below still
     * happens.
     */
    private fun clearSessionCookies() {
        try {
            PassportCookieUtil.cleanPassportCookie()
        } catch (e: Exception) {
            PassportLog.error("clear passport cookies failed: $e")
        }
        PassportAbility.getInstance().sessionInfo = SessionInfo()
    }

    private fun dispatch(action: (ILoginListener) -> Unit) {
        val run = Runnable { listeners.forEach { action(it) } }
        // Example: onLoginFail called from a worker thread queues one Runnable on the main looper.
        // The same call made on the main thread reaches the listeners before it returns.
        if (Looper.myLooper() == Looper.getMainLooper()) run.run() else mainHandler.post(run)
    }

    companion object {
        /**
         * The property getter would compile to getInstance() and clash with the function below, so
         * it is renamed. The property and both functions return the same object.
         */
        @get:JvmName("instanceValue")
        @JvmStatic
        val instance: MemberNotifyService = MemberNotifyService()

        @JvmStatic
        fun getInstance(): MemberNotifyService = instance

        @JvmStatic
        fun instance(): MemberNotifyService = instance
    }
}
