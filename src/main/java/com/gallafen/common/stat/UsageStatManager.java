/*
 * Tracks app usage by listening for the app moving into the foreground and background.
 * Construction compares the saved last-update time with PackageInfo.lastUpdateTime to derive the
 * first-install and first-start-after-update flags. Each foreground entry reports a one-time
 * activate event and a cold or hot startup event, opens a usage record and schedules a one-minute
 * heartbeat. Each heartbeat reports the elapsed time and runs the registered trigger tasks. Going
 * to the background closes the record, which reports an exit duration, then cancels the heartbeat
 * and runs it once more to report the unfinished interval.
 */
package com.gallafen.common.stat;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.r2.diablo.arch.library.base.environment.ActivityStatusManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import environment.AppContext;
import logging.AppLogger;
import threading.MainThreadPoster;

public class UsageStatManager implements ActivityStatusManager.AppStatusListener{

    private static final String PAGE = "init";

    /**
     * Heartbeat period in milliseconds; each heartbeat reports the time elapsed since the previous
     * one.
     */
    private static final long APP_FOREGROUND_HEARTBEAT_TIME = 60000;

    private static final String KEY_APP = "app";

    private static final String ACTION_STARTUP = "app_start";
    private static final String ACTION_EXIT = "app_exit";
    private static final String ACTION_ACTIVATE = "activate";

    private static final String ACTION_TIME = "app_time";
    /**
     * Uptime of the last heartbeat or foreground entry; zero means no interval is open, so the
     * next heartbeat only stores a start point and reports nothing.
     */
    private long mLastAppForegroundHeartbeatTime;

    private static final String SP_KEY_HAS_STAT_ACTIVATE = "pref_key_has_stat_activate";

    private final boolean mFirstInstall;
    private final boolean mFirstStartUpAfterUpdate;

    /**
     * Static and set only once, on the first foreground entry, so a null value is what marks a
     * cold startup.
     */
    private static String sStartupUuid;

    /**
     * Tasks from registerTriggerTask; they run only on heartbeats that report a duration.
     */
    private List<Runnable> mTriggerTask = new ArrayList<>();


    private UsageStatManager() {

        // 获取上次保存的安装操作的时间信息
        long lastUpdateTime = AppContext.getEnvironment().getPreferences().get("app_last_update_time", Long.MIN_VALUE);

        AppLogger.log("UsageStatManager saved last update time = " + lastUpdateTime);
        /**
         * 是否是第一次安装
         */
        mFirstInstall = lastUpdateTime <= 0 && !AppContext.getEnvironment().getPreferences().get("startOnBoard", false);

        {
            PackageInfo info = null;
            try {
                Context context = AppContext.getEnvironment().getContext();
                //上次安装时间
                info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                // ignore
            }

            if (info != null) {
                AppLogger.log("UsageStatManager last update time = " + info.lastUpdateTime);
                // Equal times mean this build has started before. A different time, including the
                // Long.MIN_VALUE default on a first install, is saved and marks a first start
                // after update: saved 1000 and package 2000 gives true and stores 2000.
                if (info.lastUpdateTime == lastUpdateTime) {
                    mFirstStartUpAfterUpdate = false;
                } else {
                    AppContext.getEnvironment().getPreferences().put("app_last_update_time", info.lastUpdateTime);
                    mFirstStartUpAfterUpdate = true;
                }
            }else {
                // Without package info the times can't be compared, so the start counts as not
                // after an update.
                mFirstStartUpAfterUpdate = false;
            }
        }

        AppLogger.log("UsageStatManager first install = "
                + mFirstInstall + ", first startup after update = " + mFirstStartUpAfterUpdate);

        // 监听App进入前后台的变化情况
        ActivityStatusManager.getInstance().registerAppStatusListener(this);
    }

    private static UsageStatManager sInstance;
    public static UsageStatManager getInstance() {
        if (sInstance == null) {
            synchronized (UsageStatManager.class) {
                if (sInstance == null) {
                    sInstance = new UsageStatManager();
                }
            }
        }
        return sInstance;
    }

    private final Runnable mForegroundStatRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace: a foreground entry at uptime 10000 stores 10000; the heartbeat at 70000
            // reports a duration of 60000 and stores 70000.
            long lastTime = SystemClock.uptimeMillis();
            if (mLastAppForegroundHeartbeatTime > 0) {
                StatTracker.begin(ACTION_TIME)
                        .setPage(PAGE, "tanhao.init.time.0", "", "")
                        .put("duration", lastTime - mLastAppForegroundHeartbeatTime)
                        .report();

                for (Runnable runnable : mTriggerTask) {
                    runnable.run();
                }
            }
            mLastAppForegroundHeartbeatTime = lastTime;

            // The heartbeat reschedules itself only while the app is in the foreground, so the
            // chain stops on its own once the app leaves it.
            if (ActivityStatusManager.getInstance().isForeground()) {
                // still in foreground, re-run after 1 minute
                MainThreadPoster.postDelayed(APP_FOREGROUND_HEARTBEAT_TIME, this);
            }
        }
    };

    @Override
    public void onAppIntoForeground() {
        // The saved flag limits the activate event to at most once for as long as the preference
        // stays set.
        boolean firstActivate = !AppContext.getEnvironment().getPreferences().get(SP_KEY_HAS_STAT_ACTIVATE, false);
        if (firstActivate) {
            AppContext.getEnvironment().getPreferences().put(SP_KEY_HAS_STAT_ACTIVATE, true);
            StatTracker.begin(ACTION_ACTIVATE).setPage(PAGE, "tanhao.init.activate.0", "", "").report();
        }

        boolean isColdStartup = false;
        if (sStartupUuid == null) {
            sStartupUuid = UUID.randomUUID().toString();
            isColdStartup = true;
        }
        StatTracker.begin(ACTION_STARTUP)
                .put("type", isColdStartup ? "cold" : "hot")
                .setPage(PAGE, "tanhao.init.startup.0", "", "")
                .report();

        // A record is created only if none is open for the key, so a repeated foreground call
        // keeps the earlier start time.
        startRecordUsage(KEY_APP, firstActivate);

        // Resetting the start point makes the first heartbeat, one minute later, measure from this
        // moment.
        mLastAppForegroundHeartbeatTime = SystemClock.uptimeMillis();
        MainThreadPoster.postDelayed(APP_FOREGROUND_HEARTBEAT_TIME, mForegroundStatRunnable);
    }

    @Override
    public void onAppIntoBackground() {
        endRecordUsage(KEY_APP);

        // Removing the pending post first avoids a second run of the heartbeat. Running it
        // directly then reports the unfinished interval, for example 25000 ms when the app goes to
        // the background 25 s after the last beat.
        MainThreadPoster.remove(mForegroundStatRunnable);
        mForegroundStatRunnable.run();
        // Zeroing closes the interval, so a later heartbeat run only records a new start point.
        mLastAppForegroundHeartbeatTime = 0;
    }

    public boolean isFirstInstall() {
        return mFirstInstall;
    }

    /**
     * The add is deferred through MainThreadPoster, so a task takes part only in heartbeats that
     * run after the posted runnable has run.
     */
    public void registerTriggerTask(final Runnable task) {
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                mTriggerTask.add(task);
            }
        });
    }

    private final Map<String, UsageRecord> mUsageMap = new HashMap<>();

    /**
     * Null keys are ignored; the cold flag is stored in the record and only logged when the record
     * ends.
     */
    private void startRecordUsage(String key, boolean cold) {
        if (key == null) {
            return;
        }
        if (!mUsageMap.containsKey(key)) {
            final long startTime = SystemClock.uptimeMillis();
            UsageRecord record = new UsageRecord(startTime, cold);
            mUsageMap.put(key, record);
        }
    }

    private void endRecordUsage(String key) {
        if (key == null) {
            return;
        }
        // Removing the record makes a second end without a new start return early and report
        // nothing.
        final UsageRecord record = mUsageMap.remove(key);
        if (record == null) {
            return;
        }
        boolean cold = record.firstStartup;
        long startTime = record.startTime;
        long duration = SystemClock.uptimeMillis() - startTime;

        AppLogger.log("UsageStatManager endRecordUsage " + key + " duration=" + duration + " firstStartup=" + cold);

        // A zero duration, such as a start and end in the same uptime millisecond, is logged but
        // not reported.
        if (duration > 0) {
            StatTracker.begin(ACTION_EXIT)
                    .put("duration", duration)
                    .setPage(PAGE, "tanhao.init.exit.0", "", "")
                    .report();
        }
    }

    /**
     * Start uptime and first-activation flag for one open usage interval, stored in mUsageMap
     * under its key.
     */
    private static class UsageRecord {

        public final long startTime;
        public final boolean firstStartup;

        public UsageRecord(long startTime, boolean firstStartup) {
            this.startTime = startTime;
            this.firstStartup = firstStartup;
        }
    }
}
