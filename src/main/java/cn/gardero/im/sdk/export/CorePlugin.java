/*
 * Acts as the SDK's core plugin. onInit fails unless the config carries an Android context. Each
 * user's ServiceManager gets its own IUserModule on creation, and that module is removed again on
 * release.
 */
package cn.gardero.im.sdk.export;

import cn.gardero.im.common.config.SdkPlugin;
import cn.gardero.im.core.callback.BooleanCallback;
import cn.gardero.im.core.module.CoreUserModule;
import cn.gardero.im.sdk.export.api.IUserModule;
import cn.gardero.im.sdk.export.config.IMSdkConfig;

/** The SDK's own part: every user's session (IUserModule). Always the first plugin. */
public class CorePlugin implements SdkPlugin {

    @Override
    public void onInit(IMSdkConfig config, BooleanCallback cb) {
        // A missing config or context reports error -1 and stops before onSuccess.
        if (config == null || config.context == null) {
            cb.onError(-1, "IMSdkConfig needs a context");
            return;
        }
        cb.onSuccess();
    }

    @Override
    public void onUnInit() {
    }

    @Override
    public void onCreateServiceManager(ServiceManager serviceManager, BooleanCallback cb) {
        // A new CoreUserModule is created for each service manager and bound to its uid.
        serviceManager.registerService(IUserModule.class, new CoreUserModule(serviceManager.getUid()));
        cb.onSuccess();
    }

    @Override
    public void onReleaseServiceManager(ServiceManager serviceManager) {
        serviceManager.unregisterService(IUserModule.class);
    }
}
