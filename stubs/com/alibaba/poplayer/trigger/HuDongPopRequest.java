// Stand-in for the PopLayer SDK's interactive pop request helpers (not served by any registry).
package com.alibaba.poplayer.trigger;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/** Remembers which configuration a pop request was made for, and answers for it by request. */
public final class HuDongPopRequest {
    private static final Map<Object, BaseConfigItem> CONFIGS = Collections.synchronizedMap(new WeakHashMap<>());

    private HuDongPopRequest() {
    }

    /** Links a request to the configuration it shows. */
    public static void bindConfig(Object request, BaseConfigItem config) {
        if (request == null) return;
        if (config == null) {
            CONFIGS.remove(request);
        } else {
            CONFIGS.put(request, config);
        }
    }

    public static BaseConfigItem getConfigFromRequest(Object request) {
        return request == null ? null : CONFIGS.get(request);
    }

    /** The index id (config key) of the request's configuration, or null when unknown. */
    public static String getIndexId(Object request) {
        BaseConfigItem config = getConfigFromRequest(request);
        return config == null ? null : config.indexID;
    }
}
