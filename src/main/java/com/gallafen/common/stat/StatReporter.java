/*
 * Lazily builds one reporter that starts the aclog StatService and registers one LogStat for each
 * business key, "stat" and "tech", keeping each in a map. Log items are created by the LogStat
 * that matches the key, and unknown keys fall back to the "stat" one. Runnables passed to execute
 * go to the executor obtained from MainThreadPoster.
 */
package com.gallafen.common.stat;

import android.content.Context;

import com.r2.diablo.arch.component.aclog.StatService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import environment.AppContext;
import threading.MainThreadPoster;

public class StatReporter {

    /**
     * Written only in the constructor, so after construction it holds exactly the two registered
     * entries.
     */
    private final Map<String, LogStat> statMap = new HashMap<>(2);
    private final Executor executor = MainThreadPoster.getExecutor();

    private StatReporter(Context context) {
        StatService.startStat(context);

        LogStat stat;
        for (String biz : Arrays.asList("stat", "tech")) {
            stat = new LogStat(context, biz);
            StatService.registerStat(stat);
            statMap.put(biz, stat);
        }
    }

    private static StatReporter sInstance;

    public static StatReporter getInstance() {
        if (sInstance == null) {
            synchronized (StatReporter.class) {
                if (sInstance == null) {
                    sInstance = new StatReporter(AppContext.getEnvironment().getContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * An unknown or null key falls back to the "stat" entry, so getStat("ad") returns the LogStat
     * registered for "stat".
     */
    private LogStat getStat(String biz) {
        LogStat stat = statMap.get(biz);
        if (stat == null) {
            stat = statMap.get("stat");
        }
        return stat;
    }

    BizLogItem createLogItem(String tag, String biz) {
        return getStat(biz).create(tag, biz);
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
