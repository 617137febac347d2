package taglog

import logging.AppLogger

/** Log lines prefixed with a tag, through the app logger. */
object TagLogger {

    @JvmStatic
    fun info(tag: String?, message: String?) {
        AppLogger.info("$tag: $message")
    }
}
