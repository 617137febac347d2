// Stand-in for the UT analytics SDK's entry point (not served by any registry).
package com.ut.mini;

/** The analytics entry point and its default page tracker. */
public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();
    private final UTTracker defaultTracker = new UTTracker();

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }
}
