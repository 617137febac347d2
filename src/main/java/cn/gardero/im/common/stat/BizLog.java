/*
 * Lazily created singleton that starts the stat service and registers one LogStat for each of the
 * "stat" and "tech" channels. Log items are then routed to the LogStat matching their alias. It
 * also holds an executor that callers can use to run work through execute.
 */
package cn.gardero.im.common.stat;

import android.content.Context;

import cn.gardero.im.common.env.Env;
import cn.gardero.im.common.taskexecutor.TaskExecutor;

import com.r2.diablo.arch.component.aclog.StatService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class BizLog {
    public static final String TAG = "BizLog";

    /**
     * The first call builds the instance from Env's application. The second null check inside the
     * lock stops a thread that was waiting on the lock from building a second instance.
     */
    public static BizLog getInstance() {
        if (sInstance == null) {
            synchronized (BizLog.class) {
                if (sInstance == null) {
                    sInstance = new BizLog(Env.getInstance().getApplication());
                }
            }
        }
        return sInstance;
    }

    private static BizLog sInstance;

    private final Map<String /* alias */, LogStat> mLogStatMap = new HashMap<>(2);
    private final Executor mCallExecutor = TaskExecutor.newSingleExecutor();

    /**
     * The stat service is started before any LogStat is registered with it, and each channel name
     * doubles as the map key.
     */
    private BizLog(Context application) {
        StatService.startStat(application);
        List<String> channels = Arrays.asList("stat", "tech");
        for (String channel : channels) {
            LogStat logStat = new LogStat(application, channel);
            StatService.registerStat(logStat);
            mLogStatMap.put(channel, logStat);
        }
    }

    /**
     * An unknown or null alias falls back to the "stat" channel, so the result is not null after
     * construction. For example, "abc" resolves to the "stat" LogStat.
     */
    private LogStat getLogStat(String alias) {
        LogStat logStat = mLogStatMap.get(alias);
        return logStat == null ? mLogStatMap.get("stat") : logStat;
    }

    BizLogItem newItem(String key, String alias) {
        return getLogStat(alias).create(key, alias);
    }

    public void execute(Runnable runnable) {
        mCallExecutor.execute(runnable);
    }

    LogStat getLogStatOf(BizLogItem logItem) {
        return getLogStat(logItem.getLogAlias());
    }

    void tryUploadNow(BizLogItem logItem) {
        getLogStat(logItem.getLogAlias()).upload(logItem);
    }
}
