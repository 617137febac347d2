package logging;

/** The logging hook of the network library: a Logger receives its messages. */
public final class LogManager {
    private LogManager() {
    }

    public interface Logger {
        void d(String s, Object... objects);

        void e(String s, Object... objects);

        void i(String s, Object... objects);

        boolean isValid();

        void v(String s, Object... objects);

        void w(String s, Object... objects);

        void w(Object o, Object... objects);

        void e(Object o, Object... objects);
    }
}
