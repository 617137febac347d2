// Stand-in for the passport statistics SDK's login tracker (not served by any registry).
package com.r2.diablo.passport_stat.local

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Login technical events (begin/end of each login, environment checks). Every factory form builds a
 * [Stat]; commit / report / send writes it to the log and hands it to the registered listeners.
 */
object LoginStatTracker {
    private const val TAG = "LoginStat"

    fun interface Listener {
        fun onStat(stat: Stat)
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    @JvmStatic
    fun addListener(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /** The tracker itself, as Java callers reach it (LoginStatTracker.instance). */
    @JvmField
    val instance: LoginStatTracker = this

    @JvmStatic
    fun build(action: String, immediately: Boolean = false): Stat = Stat(action).put("immediately", immediately)

    @JvmStatic
    fun trackEvent(
        action: String, errCode: String? = null, errMsg: String? = null,
        selectInfo: Boolean = false, selectResult: String? = null
    ): Stat = Stat(action).put("error_code", errCode).put("error_msg", errMsg)
        .put("select_info", selectInfo).put("select_result", selectResult)

    fun event(
        action: String, result: Boolean? = null, way: String? = null, errorCode: String? = null,
        errorMsg: String? = null, success: Boolean? = null, arg1: String? = null
    ): Stat = Stat(action).put("result", result ?: success).put("way", way).put("error_code", errorCode)
        .put("error_msg", errorMsg).put("arg1", arg1)

    @JvmStatic
    fun track(
        action: String, errCode: String? = null, errMsg: String? = null, success: Boolean = true, res: String? = null
    ): Stat = Stat(action).put("error_code", errCode).put("error_msg", errMsg).put("result", success).put("res", res)

    @JvmStatic
    fun createLoginStat(
        action: String, result: Boolean = true, errorCode: String? = null, errorMsg: String? = null,
        loginScene: String? = null
    ): Stat = Stat(action).put("result", result).put("error_code", errorCode).put("error_msg", errorMsg)
        .put("login_scene", loginScene)

    @JvmStatic
    fun buildTracer(action: String, code: String? = null, msg: String? = null, isSuccess: Boolean = true): Stat =
        Stat(action).put("error_code", code).put("error_msg", msg).put("result", isSuccess)

    @JvmStatic
    fun createLoginEvent(
        action: String, code: String? = null, msg: String? = null, success: Boolean = true, platform: String? = null
    ): Stat = Stat(action).put("error_code", code).put("error_msg", msg).put("result", success)
        .put("platform", platform)

    // Real-name / real-person / identity-check events: these forms commit at once.

    @JvmStatic
    fun begin(action: String, success: Boolean = true, type: String? = null): Stat =
        Stat(action).put("result", success).put("type", type).also { it.commit() }

    @JvmStatic
    fun start(action: String, success: Boolean = true, type: String? = null, subType: String? = null): Stat =
        Stat(action).put("result", success).put("type", type).put("sub_type", subType).also { it.commit() }

    @JvmStatic
    fun report(
        action: String, code: String? = null, msg: String? = null, success: Boolean = true, extra: String? = null
    ): Stat = Stat(action).put("error_code", code).put("error_msg", msg).put("result", success).put("extra", extra)
        .also { it.commit() }

    @JvmStatic
    fun trackResult(action: String, code: String?, msg: String?, success: Boolean, step: String?): Stat =
        Stat(action).put("error_code", code).put("error_msg", msg).put("result", success).put("step", step)
            .also { it.commit() }

    @JvmStatic
    fun trackRealPersonEnd(action: String, code: String?, msg: String?, success: Boolean, type: String?, subType: String?): Stat =
        Stat(action).put("error_code", code).put("error_msg", msg).put("result", success).put("type", type)
            .put("sub_type", subType).also { it.commit() }

    @JvmStatic
    fun trackRealPersonEndSimple(action: String, code: String?, msg: String?, success: Boolean, type: String?): Stat =
        trackRealPersonEnd(action, code, msg, success, type, null)

    @JvmStatic
    fun trackPersonEnd(action: String, code: String?, msg: String?, success: Boolean, type: String?): Stat =
        trackRealPersonEnd(action, code, msg, success, type, null)

    /** A real-name / face step's end, with the system and method it ran on. */
    @JvmStatic
    fun trackEvent(
        action: String, code: String? = null, msg: String? = null, isSuccess: Boolean = true,
        system: String? = null, method: String?
    ): Stat = Stat(action).put("error_code", code).put("error_msg", msg).put("result", isSuccess)
        .put("system", system).put("method", method).also { it.commit() }

    @JvmStatic
    fun trackEvent(action: String, success: Boolean, step: String? = null): Stat =
        Stat(action).put("result", success).put("step", step).also { it.commit() }

    /** An identity check's end, with the way it was checked (1 SMS, 2 face, 3 common). */
    @JvmStatic
    fun track(
        action: String, errorCode: String? = null, errorMessage: String? = null, isSuccess: Boolean = true,
        authWay: String? = null, vararg tags: String
    ): Stat = Stat(action).put("error_code", errorCode).put("error_msg", errorMessage).put("result", isSuccess)
        .put("auth_way", authWay).also { it.commit() }

    /** One login event. */
    class Stat(val action: String) {
        val args = LinkedHashMap<String, Any>()

        fun put(key: String, value: Any?): Stat {
            if (value != null) args[key] = value
            return this
        }

        fun commit() {
            Log.i(TAG, "$action $args")
            listeners.forEach { it.onStat(this) }
        }

        fun report() = commit()

        fun send() = commit()

        override fun toString(): String = "Stat($action, $args)"
    }
}
