package g1;

import android.util.Log;

import logging.LogManager;

/** Log output of the network library, through the Logger the network manager was given. */
public final class NetLogger {
    private static volatile LogManager.Logger logger;

    private NetLogger() {
    }

    public static void setLogger(LogManager.Logger l) {
        logger = l;
    }

    public static void log(int mode, String message) {
        LogManager.Logger l = logger;
        if (l != null) {
            l.d("[mode %s] %s", mode, message);
        }
    }

    public static void logError(int mode, Throwable t) {
        LogManager.Logger l = logger;
        if (l != null) {
            l.e("[mode %s] %s", mode, Log.getStackTraceString(t));
        }
    }
}
