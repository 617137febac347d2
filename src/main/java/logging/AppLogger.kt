package logging

import android.util.Log
import com.gallafen.base.common.ToastUtil

/**
 * The app's logger over android.util.Log. Every level takes a message (text, a Throwable or any
 * object) and optional format arguments: a text message with arguments is formatted with
 * String.format; a Throwable message, or a Throwable as the last argument, is logged with its
 * stack trace.
 *
 * [e] and [toast] carry messages meant for the user: a text is shown as a toast and logged; a
 * Throwable is only logged.
 */
object AppLogger {

    const val TAG = "gcmall"

    @JvmStatic
    fun log(message: Any?, vararg args: Any?) {
        write(Log.DEBUG, message, args)
    }

    @JvmStatic
    fun debug(message: Any?, vararg args: Any?) {
        write(Log.DEBUG, message, args)
    }

    @JvmStatic
    fun info(message: Any?, vararg args: Any?) {
        write(Log.INFO, message, args)
    }

    @JvmStatic
    fun warn(message: Any?, vararg args: Any?) {
        write(Log.WARN, message, args)
    }

    @JvmStatic
    fun error(message: Any?, vararg args: Any?) {
        write(Log.ERROR, message, args)
    }

    @JvmStatic
    fun logError(message: Any?, vararg args: Any?) {
        write(Log.ERROR, message, args)
    }

    @JvmStatic
    fun logException(e: Throwable?) {
        write(Log.ERROR, e, emptyArray())
    }

    @JvmStatic
    fun print(message: Any?, vararg args: Any?) {
        write(Log.INFO, message, args)
    }

    /** A text is shown to the user as a toast and logged as an error; a Throwable is logged. */
    @JvmStatic
    fun e(message: Any?, vararg args: Any?) {
        write(Log.ERROR, message, args)
        if (message !is Throwable && message != null) {
            ToastUtil.toast(format(message, args))
        }
    }

    /** Shows the text to the user as a toast, and logs it. */
    @JvmStatic
    fun toast(message: Any?, vararg args: Any?) {
        write(Log.INFO, message, args)
        if (message != null) {
            ToastUtil.toast(format(message, args))
        }
    }

    /** Formats like the level methods, without logging. */
    @JvmStatic
    fun format(message: Any?, args: Array<out Any?>): String {
        val text = when (message) {
            is Throwable -> message.toString()
            else -> message.toString()
        }
        val formatArgs = if (args.isNotEmpty() && args.last() is Throwable && message !is Throwable) {
            args.copyOfRange(0, args.size - 1)
        } else {
            args
        }
        if (formatArgs.isEmpty() || message !is CharSequence) {
            return text
        }
        return try {
            String.format(text, *formatArgs)
        } catch (e: Exception) {
            text + " " + formatArgs.joinToString(", ")
        }
    }

    private fun write(priority: Int, message: Any?, args: Array<out Any?>) {
        val throwable = (message as? Throwable) ?: (args.lastOrNull() as? Throwable)
        val text = format(message, args)
        val body = if (throwable != null) text + "\n" + Log.getStackTraceString(throwable) else text
        Log.println(priority, TAG, body)
    }
}
