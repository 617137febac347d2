package pushlog

import logging.AppLogger

/** Logs what happens to each push message (received, shown, not shown and why). */
object PushLogger {
    @JvmStatic
    fun logReceive(info: Map<String, String?>) {
        AppLogger.info("push receive $info")
    }

    @JvmStatic
    fun logShow(info: Map<String, String?>) {
        AppLogger.info("push show $info")
    }

    @JvmStatic
    fun logNotShow(info: Map<String, String?>, reason: String?) {
        AppLogger.info("push not show ($reason) $info")
    }
}
