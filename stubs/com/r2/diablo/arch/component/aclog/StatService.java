// Stand-in for the Diablo aclog SDK's stat service (not served by any registry).
package com.r2.diablo.arch.component.aclog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the log channels the app registers. The channels do their own batching and uploading
 * through their IAcLogReport; this service only records that logging was started and which
 * channels exist.
 */
public final class StatService {
    private static final List<Object> STATS = new ArrayList<>();
    private static volatile Context sContext;

    private StatService() {
    }

    public static void startStat(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static boolean isStarted() {
        return sContext != null;
    }

    public static void registerStat(Object stat) {
        if (stat == null) {
            return;
        }
        synchronized (STATS) {
            if (!STATS.contains(stat)) {
                STATS.add(stat);
            }
        }
    }

    public static List<Object> getStats() {
        synchronized (STATS) {
            return new ArrayList<>(STATS);
        }
    }
}
