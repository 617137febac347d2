package cn.gardero.im.common.log;

import android.util.Log;

/**
 * Writes to android.util.Log under one tag. Messages at or above the level given to init are shown
 * (error only until then); a message with args is formatted with String.format.
 */
public class DefaultLogger implements Logger {
    private final String tag;
    private volatile int loggable = 16;

    public DefaultLogger(String tag) {
        this.tag = tag;
    }

    @Override
    public void init(int loggable) {
        this.loggable = loggable;
    }

    @Override
    public boolean isLoggable(int level) {
        return level >= loggable;
    }

    private static String format(String msg, Object... args) {
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }

    @Override
    public void v(String msg, Object... args) {
        Log.v(tag, format(msg, args));
    }

    @Override
    public void d(String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    @Override
    public void i(String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    @Override
    public void w(String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    @Override
    public void e(String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }
}
