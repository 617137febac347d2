package cn.gardero.im.common.log;

/** Where IMLog writes. Levels: 1 verbose, 2 debug, 4 info, 8 warn, 16 error. */
public interface Logger {
    void init(int loggable);

    boolean isLoggable(int loggable);

    void v(String msg, Object... args);

    void d(String msg, Object... args);

    void i(String msg, Object... args);

    void w(String msg, Object... args);

    void e(String msg, Object... args);
}
