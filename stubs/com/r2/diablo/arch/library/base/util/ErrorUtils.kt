// Stand-in for the Diablo base library's exception text helpers (not served by any registry).
package com.r2.diablo.arch.library.base.util

/** The same helpers as [ExceptionUtil], under this name. */
object ErrorUtils {
    @JvmStatic fun getMessage(e: Throwable?): String = ExceptionUtil.getMessage(e)
    @JvmStatic fun getErrorMessage(e: Throwable?): String = ExceptionUtil.getMessage(e)
    @JvmStatic fun describe(e: Throwable?): String = ExceptionUtil.describe(e)
    @JvmStatic fun toMessage(e: Throwable?): String = ExceptionUtil.getMessage(e)
    @JvmStatic fun getStackTraceString(e: Throwable?): String = ExceptionUtil.getStackTraceString(e)
    @JvmStatic fun toStackTraceString(e: Throwable?): String = ExceptionUtil.getStackTraceString(e)
}
