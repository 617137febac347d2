/*
 * Prefixes each message with the tag Passport and forwards it to AppLogger at info, debug or error
 * level. The two-argument forms join a sub-tag with a slash, e.g. error("Login", "timeout") logs
 * "Passport/Login timeout". log, i and info all write at the same info level.
 */
package com.r2.diablo.sdk.passport.account.base.log

import logging.AppLogger

/** The passport's log, tagged "Passport", written through the app's logger. */
object PassportLog {
    private const val TAG = "Passport"

    /**
     * The string template prints a null message as the text null, giving "Passport null".
     */
    @JvmStatic
    fun log(message: String?) = AppLogger.info("$TAG $message")

    @JvmStatic
    fun log(tag: String?, message: String?) = AppLogger.info("$TAG/$tag $message")

    @JvmStatic
    fun d(message: String?) = AppLogger.debug("$TAG $message")

    @JvmStatic
    fun i(message: String?) = AppLogger.info("$TAG $message")

    @JvmStatic
    fun info(message: String?) = AppLogger.info("$TAG $message")

    @JvmStatic
    fun info(tag: String?, message: String?) = AppLogger.info("$TAG/$tag $message")

    @JvmStatic
    fun debug(tag: String?, message: String?) = AppLogger.debug("$TAG/$tag $message")

    @JvmStatic
    fun error(message: String?) = AppLogger.error("$TAG $message")

    @JvmStatic
    fun error(tag: String?, message: String?) = AppLogger.error("$TAG/$tag $message")

    /** A step of a flow worth keeping in the log (tracing). */
    @JvmStatic
    fun record(message: String?) = AppLogger.info("$TAG record $message")
}
