package cn.gardero.im.common.log;

import android.util.Log;

/**
 * Static logging facade. Each call is first gated by the current Logger's isLoggable, then
 * prefixed with the thread name and tag.
 */
public final class IMLog {

    public static final String TAG = "IM_SDK";

    /**
     * Can be replaced through setLogInstance. All static methods use whichever instance is current
     * at call time.
     */
    private static Logger logger = new DefaultLogger(TAG);

    /**
     * Debug log
     *
     * @param tag  tag
     * @param msg  content
     * @param args format params
     */
    public static void d(String tag, String msg, Object... args) {
        // The level values are 1 verbose, 2 debug, 4 info, 8 warn and 16 error. Checking first
        // means a suppressed message builds no string.
        if (shouldShow(2)) {
            logger.d(standardizing(msg, tag), args);
        }
    }

    /**
     * Error log
     *
     * @param tag  tag
     * @param msg  content
     * @param args format params
     */
    public static void e(String tag, String msg, Object... args) {
        if (shouldShow(16)) {
            logger.e(standardizing(msg, tag), args);
        }
    }

    /**
     * Info log
     *
     * @param tag  tag
     * @param msg  content
     * @param args format params
     */
    public static void i(String tag, String msg, Object... args) {
        if (shouldShow(4)) {
            logger.i(standardizing(msg, tag), args);
        }
    }

    /**
     * Verbose log
     *
     * @param tag  tag
     * @param msg  content
     * @param args format params
     */
    public static void v(String tag, String msg, Object... args) {
        if (shouldShow(1)) {
            logger.v(standardizing(msg, tag), args);
        }
    }

    /**
     * Warning log
     *
     * @param tag  tag
     * @param msg  content
     * @param args format params
     */
    public static void w(String tag, String msg, Object... args) {
        if (shouldShow(8)) {
            logger.w(standardizing(msg, tag), args);
        }
    }

    /**
     * Debug log
     *
     * @param t        error
     * @param argFirst tag
     */
    public static void d(String argFirst, Throwable t) {
        if (shouldShow(2)) {
            // The stack trace is rendered only when the level passes.
            logger.d(standardizing(Log.getStackTraceString(t), argFirst));
        }
    }

    /**
     * Error log
     *
     * @param t        error
     * @param argFirst tag
     */
    public static void e(String argFirst, Throwable t) {
        if (shouldShow(16)) {
            logger.e(standardizing(Log.getStackTraceString(t), argFirst));
        }
    }

    /**
     * Info log
     *
     * @param t        error
     * @param argFirst tag
     */
    public static void i(String argFirst, Throwable t) {
        if (shouldShow(4)) {
            logger.i(standardizing(Log.getStackTraceString(t), argFirst));
        }
    }

    /**
     * Verbose log
     *
     * @param t        error
     * @param argFirst tag
     */
    public static void v(String argFirst, Throwable t) {
        if (shouldShow(1)) {
            logger.v(standardizing(Log.getStackTraceString(t), argFirst));
        }
    }

    /**
     * Warning log
     *
     * @param t        error
     * @param argFirst tag
     */
    public static void w(String argFirst, Throwable t) {
        if (shouldShow(8)) {
            logger.w(standardizing(Log.getStackTraceString(t), argFirst));
        }
    }

    private IMLog() {
    }

    /**
     * Configures only the current logger. A logger set later through setLogInstance does not get
     * this value.
     */
    public static void init(int loggable) {
        logger.init(loggable);
    }

    /**
     * Set the real log
     *
     * @param logger instance
     */
    public static void setLogInstance(Logger logger) {
        // Null is ignored and the previous logger stays active.
        if (logger != null) {
            IMLog.logger = logger;
        }
    }

    /**
     * Whether to show log at specified level
     *
     * @param loggable level
     * @return true: show
     */
    public static boolean shouldShow(int loggable) {
        return logger.isLoggable(loggable);
    }

    private static String standardizing(String msg, String tag) {
        if (msg == null) {
            msg = "";
        }
        // On thread "main" with tag "IM_SDK" and msg "hi", this gives "[main] IM_SDK >> hi". A
        // null msg gives "[main] IM_SDK >> ".
        return "[" + Thread.currentThread().getName() + "] " + tag + " >> " + msg;
    }
}
