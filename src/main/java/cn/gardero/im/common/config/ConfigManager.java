package cn.gardero.im.common.config;

import com.taobao.orange.OrangeConfig;

/** The IM SDK's remote settings: the Orange config group "im_sdk_config" (e.g. key "host"). */
public final class ConfigManager {
    public static final String GROUP = "im_sdk_config";
    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public String getString(String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfigOrNull(GROUP, key, defaultValue);
    }
}
