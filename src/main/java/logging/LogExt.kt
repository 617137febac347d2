package logging

/** Logs this text at info level through [AppLogger]. */
fun String.logInfo() = AppLogger.info(this)

/** Logs this text at error level through [AppLogger]. */
fun String.logError() = AppLogger.logError(this)

/** Logs this text at debug level through [AppLogger]. */
fun String.logDebug() = AppLogger.debug(this)
