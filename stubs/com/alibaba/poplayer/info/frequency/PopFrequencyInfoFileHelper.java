// Stand-in for the PopLayer SDK's frequency info store (not served by any registry).
package com.alibaba.poplayer.info.frequency;

import com.alibaba.poplayer.trigger.BaseConfigItem;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps per-config frequency records (in memory), keyed by the config's index id. */
public final class PopFrequencyInfoFileHelper {
    private static final PopFrequencyInfoFileHelper INSTANCE = new PopFrequencyInfoFileHelper();

    private final Map<String, BaseConfigItem> infos = new LinkedHashMap<>();

    private PopFrequencyInfoFileHelper() {
    }

    public static PopFrequencyInfoFileHelper instance() {
        return INSTANCE;
    }

    /** Records the items; with append false the earlier records are dropped first. */
    public synchronized void putFrequencyInfos(java.util.List<BaseConfigItem> configItems, boolean append) {
        if (!append) infos.clear();
        if (configItems == null) return;
        for (BaseConfigItem item : configItems) {
            if (item != null && item.indexID != null) infos.put(item.indexID, item);
        }
    }

    public synchronized BaseConfigItem getFrequencyInfo(String indexId) {
        return infos.get(indexId);
    }
}
