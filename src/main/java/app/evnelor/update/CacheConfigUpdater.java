/*
 * Refreshes a cached configuration from a config adapter and publishes it to a shared ConfigState.
 * updateCacheConfigAsync picks a worker: a global-thread runnable when the launch optimization
 * switch is on, otherwise an AsyncTask that replaces any unfinished earlier one. Both routes call
 * updateCacheConfig, which reads the root key's comma-separated id list and parses the value
 * behind each id. They then call onReadyToUpdate, which records the elapsed time and posts a
 * ConfigReadyRunnable to the UI thread to commit the result. The updating flag in ConfigState is
 * raised before the read and lowered after the commit or on failure.
 */
package app.evnelor.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.info.frequency.PopFrequencyInfoFileHelper;
import com.alibaba.poplayer.info.misc.PopMiscInfoFileHelper;
import com.alibaba.poplayer.norm.IConfigAdapter;
import com.alibaba.poplayer.norm.IModuleSwitchAdapter;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.trigger.config.manager.IConfigManagerAdapter;
import com.alibaba.poplayer.utils.Monitor$TargetClass;
import com.alibaba.poplayer.utils.Monitor$TargetField;

import popadapter.AdapterManager;
import popconfig.ConfigState;
import popmonitor.ConfigMonitor;
import poputils.LogUtil;
import poputils.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

@Monitor$TargetClass
public class CacheConfigUpdater {

    // Source of the raw config strings: both the root key and each listed id are looked up through
    // it.
    private final IConfigAdapter configAdapter;
    final IConfigManagerAdapter configManager;
    // Key whose value is the comma-separated list of config ids to load, for example "a, b".
    private final String configKey;

    // Shared state that every getter and setter here delegates to; both runnables also write it
    // directly.
    @Monitor$TargetField
    final ConfigState configState;

    /**
     * 默认路径（未开启启动优化）下的更新任务。
     */
    @SuppressWarnings("deprecation")
    private UpdateConfigTask updateTask;

    // Elapsed-realtime stamp of the latest updateCacheConfigAsync call. A later call overwrites
    // it, so the recorded cost runs from the newest request. Zero means it was never set, and then
    // no cost is recorded.
    private long startTime;

    public CacheConfigUpdater(IConfigAdapter configAdapter, String key, IConfigManagerAdapter configManager) {
        this.configState = ConfigState.getInstance();
        this.configAdapter = configAdapter;
        this.configManager = configManager;
        this.configKey = key;
    }

    /**
     * 更新结果的落地点：记录耗时，并把结果交给 UI 线程处理。
     */
    final void onReadyToUpdate(UpdateResult updateResult) {
        try {
            // A null result clears the updating flag here, because no UI-thread commit will follow
            // to clear it.
            if (updateResult == null) {
                configState.setUpdating(false);
                return;
            }

            // Example: a start at 10,000 ms and a current reading of 10,350 ms record 350 ms. An
            // unset startTime gives 0 and skips recording.
            long duration = startTime > 0 ? (SystemClock.elapsedRealtime() - startTime) : 0;
            if (duration > 0) {
                ConfigMonitor.recordUpdateCost(duration);
            }

            // The commit runs as a separate runnable on the UI thread, and that runnable lowers
            // the updating flag when it finishes.
            ThreadUtil.runOnUiThread(ConfigReadyRunnable.create(this, updateResult));
        } catch (Throwable t) {
            LogUtil.logError("UpdateCacheConfigTask.onReadyToUpdateConfig.error", t);
            // Lowers the flag so that a failure here does not leave the state marked as updating.
            configState.setUpdating(false);
        }
    }

    /**
     * 读取并解析全量配置，返回更新结果。
     */
    final UpdateResult updateCacheConfig(Context context, String configVersion) {
        LogUtil.log("configUpdate", "",
                "ConfigObserverManager.UpdateCacheConfigTask.updateCacheConfig.run.start.configVersion=%s.",
                configVersion);
        // Items and ids are added in pairs, so index i of both lists refers to the same config.
        List<BaseConfigItem> configListValues = new ArrayList<BaseConfigItem>();

        String strConfigItemRootValue = configAdapter.getConfigItemByKey(context, configKey);
        // Null, empty, or a string holding just two double quotes counts as no config. The empty
        // result carries empty lists and an empty version, which the UI-thread commit then stores,
        // and the parse hook and file helpers below are skipped.
        if (isEmptyConfig(strConfigItemRootValue)) {
            LogUtil.log("configUpdate", "", "ConfigObserverManager.UpdateCacheConfigTask.configSet.empty.return.");
            return new UpdateResult();
        }

        LogUtil.log("configUpdate", "",
                "ConfigObserverManager.UpdateCacheConfigTask.run.configSet=%s.configVersion=%s.",
                strConfigItemRootValue, configVersion);
        // Example: the root value "a, b" splits into "a" and " b". Trimming gives the ids "a" and
        // "b", and each is looked up under its own key.
        String[] strConfigIds = strConfigItemRootValue.split(",");
        List<String> configIds = new ArrayList<String>();
        for (String str : strConfigIds) {
            String configId = str.trim();
            String strConfigItemValue = configAdapter.getConfigItemByKey(context, configId);
            // A thrown parse error or a null parse drops only that id; the remaining ids still
            // load.
            try {
                BaseConfigItem reloadConfig = configManager.parseConfig(strConfigItemValue);
                if (reloadConfig != null) {
                    // Tags the item with its id, the requested version and the raw string it was
                    // parsed from.
                    reloadConfig.indexID = configId;
                    reloadConfig.configVersion = configVersion;
                    reloadConfig.json = strConfigItemValue;
                    reloadConfig.sourceType = 0;
                    configListValues.add(reloadConfig);
                    configIds.add(configId);
                }
            } catch (Throwable t) {
                LogUtil.logError("UpdateCacheConfigTask.parse.error", t);
            }
        }

        // Runs after the per-id loop, whatever the loop managed to parse.
        configManager.specialConfigsParse(configAdapter, context);

        // Both helpers receive only the items that parsed, not the ids that failed.
        PopMiscInfoFileHelper.g().h(configListValues, false);
        PopFrequencyInfoFileHelper.instance().putFrequencyInfos(configListValues, false);

        return new UpdateResult(configListValues, configIds, configVersion);
    }

    public void initialize() {
        // Sets up the adapter's config container, then registers the PopLayer reference as an
        // observer, using the same application for both calls.
        configAdapter.initializeConfigContainer(PopLayer.getReference().getApp(), PopLayer.getReference());
        configAdapter.addConfigObserver(PopLayer.getReference().getApp(), PopLayer.getReference());
    }

    public final void updateCacheConfigAsync(Context context, String configVersion) {
        // Stamped before a route is chosen, so both routes feed the same cost measurement in
        // onReadyToUpdate.
        startTime = SystemClock.elapsedRealtime();

        IModuleSwitchAdapter moduleSwitcher = AdapterManager.getInstance().getModuleSwitchAdapter();
        // A missing switch adapter falls back to the AsyncTask route.
        if (moduleSwitcher != null && moduleSwitcher.isLaunchOptEnable()) {
            // 开启启动优化后：使用全局线程，不使用 android.os.AsyncTask
            ThreadUtil.runOnGlobalThread(CacheConfigUpdateRunnable.create(this, context, configVersion));
            // This route neither cancels earlier runs nor replaces an empty version; the runnable
            // raises the updating flag itself.
            return;
        }

        // 默认路径使用 AsyncTask，先取消尚未结束的旧任务
        if (null != updateTask && AsyncTask.Status.FINISHED != updateTask.getStatus()) {
            // A cancelled AsyncTask does not reach onPostExecute, so the older run's result is
            // never committed. The flag stays raised for the new task.
            updateTask.cancel(true);
            LogUtil.log("configUpdate", "",
                    "ConfigObserverManager.updateCacheConfigAsync.Task.Cancel.configVersion=%s", configVersion);
        }
        // Raised before execute, so isUpdating already reports true while the task is queued.
        configState.setUpdating(true);

        // Keeping the task lets the next call cancel it while it is still pending or running.
        updateTask = new UpdateConfigTask(context, configVersion);
        updateTask.execute();
        LogUtil.log("configUpdate", "",
                "ConfigObserverManager.updateCacheConfigAsync.Task.executeStart.configVersion=%s", configVersion);
    }

    // Only the three listed cases match; a whitespace-only string is not treated as empty.
    private static boolean isEmptyConfig(String strConfigItemRootValue) {
        if (strConfigItemRootValue == null
                || "".equals(strConfigItemRootValue)
                || "\"\"".equals(strConfigItemRootValue)) {
            return true;
        }
        return false;
    }

    public IConfigAdapter getConfigAdapter() {
        return configAdapter;
    }

    public String getConfigKey() {
        return configKey;
    }

    // These accessors read the state last committed on the UI thread, not a result still in
    // flight.
    public String getConfigVersion() {
        return configState.getConfigVersion();
    }

    public List<BaseConfigItem> getConfigItems() {
        return configState.getConfigItems();
    }

    public List<String> getConfigIds() {
        return configState.getConfigIds();
    }

    public boolean isConfigReady() {
        return configState.isConfigReady();
    }

    public boolean isUpdating() {
        return configState.isUpdating();
    }

    public void setConfigReady(boolean isConfigReady) {
        configState.setConfigReady(isConfigReady);
    }

    /**
     * 单次配置更新的执行结果快照。
     */
    static final class UpdateResult {
        final List<BaseConfigItem> configItems;
        final List<String> configIds;
        final String configVersion;

        UpdateResult(List<BaseConfigItem> configItems, List<String> configIds, String configVersion) {
            this.configItems = configItems;
            this.configIds = configIds;
            this.configVersion = configVersion;
        }

        /**
         * Empty outcome used when there is no root config or the background work fails. Committing
         * it clears the stored items and ids and sets the version to an empty string.
         */
        UpdateResult() {
            this.configItems = new java.util.concurrent.CopyOnWriteArrayList<BaseConfigItem>();
            this.configIds = new java.util.concurrent.CopyOnWriteArrayList<String>();
            this.configVersion = "";
        }
    }

    /**
     * 默认路径（未开启启动优化）使用的 AsyncTask。
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("StaticFieldLeak")
    private class UpdateConfigTask extends AsyncTask<Boolean, Void, UpdateResult> {
        private final Context context;
        private final String configVersion;

        UpdateConfigTask(Context context, String configVersion) {
            this.context = context;
            // An empty requested version falls back to the currently stored one; only the
            // AsyncTask route does this.
            this.configVersion = TextUtils.isEmpty(configVersion) ? configState.getConfigVersion() : configVersion;
        }

        @Override
        protected UpdateResult doInBackground(Boolean... params) {
            try {
                // Runs on the AsyncTask worker thread.
                return updateCacheConfig(context, configVersion);
            } catch (Throwable t) {
                LogUtil.logError("UpdateCacheConfigTask.doInBackground.fail." + t.toString(), t);
                // An empty result is returned instead of null, so the commit still runs and
                // replaces the stored config with empty lists.
                return new UpdateResult();
            }
        }

        @Override
        protected void onPostExecute(UpdateResult result) {
            try {
                // Runs on the UI thread, yet onReadyToUpdate still hands the commit to
                // runOnUiThread.
                onReadyToUpdate(result);
            } catch (Throwable t) {
                LogUtil.logError("UpdateCacheConfigTask.onPostExecute.error", t);
                configState.setUpdating(false);
            }
        }
    }
}
