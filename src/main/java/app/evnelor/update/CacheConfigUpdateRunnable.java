/*
 * Runs one cache-config refresh on the global thread. It raises the shared updating flag, has the
 * updater read and parse the config, then passes the result to onReadyToUpdate, which posts the
 * commit to the UI thread.
 */
package app.evnelor.update;

import android.content.Context;

import poputils.LogUtil;

/**
 * 在全局线程中读取并解析配置，然后交给 onReadyToUpdate 处理。
 */
final class CacheConfigUpdateRunnable implements Runnable {

    private final CacheConfigUpdater updater;
    private final Context context;
    private final String configVersion;

    private CacheConfigUpdateRunnable(CacheConfigUpdater updater, Context context, String configVersion) {
        this.updater = updater;
        this.context = context;
        this.configVersion = configVersion;
    }

    public static Runnable create(CacheConfigUpdater updater, Context context, String configVersion) {
        return new CacheConfigUpdateRunnable(updater, context, configVersion);
    }

    @Override
    public void run() {
        // Any throwable from reading, parsing or handing over the result is logged and swallowed.
        // On that route onReadyToUpdate is not reached.
        try {
            // 在拿到配置之前先置 updating=true
            updater.configState.setUpdating(true);
            CacheConfigUpdater.UpdateResult result = updater.updateCacheConfig(context, configVersion);
            updater.onReadyToUpdate(result);
        } catch (Throwable t) {
            LogUtil.logError("UpdateCacheConfigTask.updateCacheConfigAsync.runInGlobalThread.error", t);
        }
    }
}
