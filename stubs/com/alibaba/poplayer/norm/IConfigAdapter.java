// Stand-in for the PopLayer SDK's config source contract (not served by any registry).
package com.alibaba.poplayer.norm;

import android.app.Application;
import android.content.Context;

import com.alibaba.poplayer.PopLayer;

/** Where pop-up configuration is read from. */
public interface IConfigAdapter {
    String getConfigItemByKey(Context context, String key);

    void initializeConfigContainer(Application app, PopLayer popLayer);

    void addConfigObserver(Application app, PopLayer popLayer);
}
