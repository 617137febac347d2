/*
 * Commits one update result on the UI thread. It writes the items, ids and version into the
 * updater's ConfigState, notifies the config manager of the change, and only then lowers the
 * updating flag.
 */
package app.evnelor.update;

import poputils.LogUtil;

import java.util.List;

/**
 * 在 UI 线程执行：落地 configState、通知 IConfigManagerAdapter，并回收 updating 标志。
 */
final class ConfigReadyRunnable implements Runnable {

    private final CacheConfigUpdater updater;
    private final CacheConfigUpdater.UpdateResult result;

    private ConfigReadyRunnable(CacheConfigUpdater updater, CacheConfigUpdater.UpdateResult result) {
        this.updater = updater;
        this.result = result;
    }

    public static Runnable create(CacheConfigUpdater updater, CacheConfigUpdater.UpdateResult result) {
        return new ConfigReadyRunnable(updater, result);
    }

    @Override
    public void run() {
        try {
            // configReady is set before the lists, so it reads true even when the committed result
            // is the empty one.
            updater.configState.setConfigReady(true);

            List<com.alibaba.poplayer.trigger.BaseConfigItem> configListValues = result.configItems;
            List<String> configIds = result.configIds;
            String configVersion = result.configVersion;

            updater.configState.setConfigItems(configListValues);
            updater.configState.setConfigIds(configIds);
            updater.configState.setConfigVersion(configVersion);

            // A null manager only skips the notification; the state is committed either way.
            if (updater.configManager != null) {
                updater.configManager.onCachedConfigChanged(0, configVersion, configIds);
            }

            // Lowered last, after the notification, so isUpdating stays true until listeners have
            // been told. The catch lowers it on any failure.
            updater.configState.setUpdating(false);

            LogUtil.log("configUpdate", "",
                    "ConfigObserverManager.onReadyToUpdateConfig.configVersion=%s.configIdSet=%s",
                    configVersion, configIds);
        } catch (Throwable t) {
            LogUtil.logError("UpdateCacheConfigTask.onReadyToUpdateConfig.runInUIThread.error", t);
            updater.configState.setUpdating(false);
        }
    }
}
