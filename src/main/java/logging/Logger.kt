/*
 * Every method forwards unchanged to an AppLogger level, so callers get its one tag, its
 * formatting and its stack-trace handling. The arguments are passed on with *args; without the
 * spread AppLogger would get one array element, and format arguments and the trailing-Throwable
 * check would break.
 */
package logging

/**
 * The short-form logger: d/i/w/e/v and log/error/logError, all written through [AppLogger].
 */
object Logger {

    @JvmStatic
    fun d(message: Any?, vararg args: Any?) = AppLogger.debug(message, *args)

    /**
     * There is no verbose level underneath: v writes at debug, like d.
     */
    @JvmStatic
    fun v(message: Any?, vararg args: Any?) = AppLogger.debug(message, *args)

    @JvmStatic
    fun i(message: Any?, vararg args: Any?) = AppLogger.info(message, *args)

    @JvmStatic
    fun w(message: Any?, vararg args: Any?) = AppLogger.warn(message, *args)

    /** Logs an error; unlike [AppLogger.e] it never shows a toast. */
    @JvmStatic
    fun e(message: Any?, vararg args: Any?) = AppLogger.error(message, *args)

    @JvmStatic
    fun log(message: Any?, vararg args: Any?) = AppLogger.log(message, *args)

    @JvmStatic
    fun info(message: Any?, vararg args: Any?) = AppLogger.info(message, *args)

    @JvmStatic
    fun debug(message: Any?, vararg args: Any?) = AppLogger.debug(message, *args)

    @JvmStatic
    fun warn(message: Any?, vararg args: Any?) = AppLogger.warn(message, *args)

    @JvmStatic
    fun error(message: Any?, vararg args: Any?) = AppLogger.error(message, *args)

    @JvmStatic
    fun logError(message: Any?, vararg args: Any?) = AppLogger.logError(message, *args)
}
