// Stand-in for the Diablo base library's exception text helpers (not served by any registry).
package com.r2.diablo.arch.library.base.util

import android.util.Log

/** Text of a throwable: its message (or class name) and its stack trace. */
object ExceptionUtil {

    /** The message, or the class name when there is none; "" for null. */
    @JvmStatic
    fun getMessage(e: Throwable?): String {
        if (e == null) return ""
        return e.message?.takeIf { it.isNotEmpty() } ?: e.javaClass.name
    }

    @JvmStatic
    fun getErrorMessage(e: Throwable?): String = getMessage(e)

    /** "ClassName: message". */
    @JvmStatic
    fun describe(e: Throwable?): String = e?.toString() ?: ""

    @JvmStatic
    fun getStackTraceString(e: Throwable?): String = if (e == null) "" else Log.getStackTraceString(e)

    @JvmStatic
    fun toMessage(e: Throwable?): String = getMessage(e)

    @JvmStatic
    fun toStackTraceString(e: Throwable?): String = getStackTraceString(e)
}
