// Stand-in for the PopLayer SDK's misc info store (not served by any registry).
package com.alibaba.poplayer.info.misc;

import com.alibaba.poplayer.trigger.BaseConfigItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Keeps the misc information of the current config items (in memory). g() = instance, h() = put. */
public final class PopMiscInfoFileHelper {
    private static final PopMiscInfoFileHelper INSTANCE = new PopMiscInfoFileHelper();

    private final List<BaseConfigItem> items = Collections.synchronizedList(new ArrayList<>());

    private PopMiscInfoFileHelper() {
    }

    public static PopMiscInfoFileHelper g() {
        return INSTANCE;
    }

    /** Stores the items; with append false they replace the stored ones. */
    public void h(List<BaseConfigItem> configItems, boolean append) {
        synchronized (items) {
            if (!append) items.clear();
            if (configItems != null) items.addAll(configItems);
        }
    }

    public List<BaseConfigItem> getItems() {
        synchronized (items) {
            return new ArrayList<>(items);
        }
    }
}
