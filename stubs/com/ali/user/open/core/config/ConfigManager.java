// Stand-in for the Ali member (havana) sign-in SDK's settings (not served by any registry).
package com.ali.user.open.core.config;

/** Settings the app gives the member SDK before init. */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private static volatile int appKeyIndex;
    private static volatile int envKeyIndex;

    private volatile boolean registerSidToMtopDefault;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** Chooses which of the app's stored app keys the SDK uses (key index, environment index). */
    public static void setAppKeyIndex(int index, int envIndex) {
        appKeyIndex = index;
        envKeyIndex = envIndex;
    }

    public static int getAppKeyIndex() {
        return appKeyIndex;
    }

    public static int getEnvKeyIndex() {
        return envKeyIndex;
    }

    public boolean isRegisterSidToMtopDefault() {
        return registerSidToMtopDefault;
    }

    public void setRegisterSidToMtopDefault(boolean value) {
        registerSidToMtopDefault = value;
    }
}
