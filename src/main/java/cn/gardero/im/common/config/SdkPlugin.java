package cn.gardero.im.common.config;

import cn.gardero.im.core.callback.BooleanCallback;
import cn.gardero.im.sdk.export.ServiceManager;
import cn.gardero.im.sdk.export.config.IMSdkConfig;

/**
 * A part of the IM SDK. It is initialised once with the SDK config, and puts its services into each
 * user's ServiceManager when one is created (and takes them down when it is released).
 */
public interface SdkPlugin {
    void onInit(IMSdkConfig config, BooleanCallback cb);

    void onUnInit();

    /** Registers this plugin's services for the manager's user; cb reports whether that worked. */
    void onCreateServiceManager(ServiceManager serviceManager, BooleanCallback cb);

    void onReleaseServiceManager(ServiceManager serviceManager);
}
