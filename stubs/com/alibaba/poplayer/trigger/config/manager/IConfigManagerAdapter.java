// Stand-in for the PopLayer SDK's config manager contract (not served by any registry).
package com.alibaba.poplayer.trigger.config.manager;

import android.content.Context;

import com.alibaba.poplayer.norm.IConfigAdapter;
import com.alibaba.poplayer.trigger.BaseConfigItem;

import java.util.List;

/** Parses config items and is told when the cached configuration changed. */
public interface IConfigManagerAdapter {
    BaseConfigItem parseConfig(String json);

    void specialConfigsParse(IConfigAdapter configAdapter, Context context);

    void onCachedConfigChanged(int sourceType, String configVersion, List<String> configIds);
}
