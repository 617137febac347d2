// Stand-in for the Diablo metalog SDK's short-named entry (not served by any registry).
package com.r2.diablo.sdk.metalog;

import android.app.Application;
import android.util.Log;

/**
 * The metalog (business log) SDK: g() is the SDK, k(appKey, application, tracker) sets it up with the
 * page tracker whose page names it reports, m() starts it.
 */
public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private volatile String appKey;
    private volatile Object tracker;
    private volatile boolean started;

    public static a_2 g() {
        return INSTANCE;
    }

    public void k(String appKey, Application application, Object tracker) {
        this.appKey = appKey;
        this.tracker = tracker;
        Log.i("MetaLog", "init appKey=" + appKey);
    }

    public void m() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public Object getTracker() {
        return tracker;
    }

    public String getAppKey() {
        return appKey;
    }
}
