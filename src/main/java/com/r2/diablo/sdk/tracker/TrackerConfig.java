package com.r2.diablo.sdk.tracker;

/** Settings of the page and view tracker. */
public final class TrackerConfig {
    private static volatile boolean debug;

    private TrackerConfig() {
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }
}
