/*
 * Creating a manager is guarded three ways: an existing manager is returned, an empty plugin list
 * fails, and a creation already running fails. createNext then walks the plugins by index, moving
 * on only when each plugin's callback answers. On success it publishes the manager and marks the
 * uid as current in AccountManager. releaseServiceManager clears the manager under the same lock
 * and releases the plugins in reverse. serviceManager and creating are shared, and both are
 * changed only while holding this object's lock.
 */
package cn.gardero.im.common;

import cn.gardero.im.api.AccountManager;
import cn.gardero.im.common.config.SdkPlugin;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.common.token.TokenManager;
import cn.gardero.im.core.callback.BooleanCallback;
import cn.gardero.im.core.callback.IDataCallback;
import cn.gardero.im.sdk.export.ServiceManager;

import java.util.List;

/**
 * Creates and releases the ServiceManager of one user (the biz key is the user's uid): every
 * plugin puts its services in, one after the other; if one fails, those already in are taken out
 * again and the creation fails.
 */
public class ServiceManagerHelper {
    private static final String TAG = "ServiceManagerHelper";

    private final String biz;
    private final List<SdkPlugin> plugins;
    private volatile ServiceManager serviceManager;
    /**
     * Set for the length of one creation, so a concurrent call fails instead of building a second
     * manager.
     */
    private boolean creating;

    public ServiceManagerHelper(String biz, List<SdkPlugin> plugins) {
        this.biz = biz;
        this.plugins = plugins;
    }

    public ServiceManager getServiceManager() {
        return serviceManager;
    }

    /**
     * A caller arriving mid-creation gets error -3 and is not queued. -2 means there are no
     * plugins to create with.
     */
    public synchronized void createServiceManager(IDataCallback<ServiceManager> cb) {
        if (serviceManager != null) {
            cb.onData(serviceManager);
            return;
        }
        if (plugins == null || plugins.isEmpty()) {
            cb.onError(-2, "IM SDK is not initialized");
            return;
        }
        if (creating) {
            cb.onError(-3, "service manager is being created");
            return;
        }
        creating = true;
        ServiceManager manager = new ServiceManager(biz);
        createNext(manager, 0, cb);
    }

    /**
     * This runs on whatever thread the previous plugin answered on. The lock is taken again only
     * to publish the result or to reset creating.
     */
    private void createNext(final ServiceManager manager, final int index, final IDataCallback<ServiceManager> cb) {
        if (index >= plugins.size()) {
            synchronized (this) {
                creating = false;
                serviceManager = manager;
            }
            AccountManager.getInstance().setCurUid(biz);
            IMLog.i(TAG, "service manager created for %s", biz);
            cb.onData(manager);
            return;
        }
        SdkPlugin plugin = plugins.get(index);
        // A null entry is skipped, and index still advances.
        if (plugin == null) {
            createNext(manager, index + 1, cb);
            return;
        }
        plugin.onCreateServiceManager(manager, new BooleanCallback() {
            @Override
            public void onSuccess() {
                createNext(manager, index + 1, cb);
            }

            @Override
            public void onError(int code, String errorMsg, Object... extra) {
                // Releases run from the failing plugin back to the first, the failing one
                // included. With plugins 0..3 failing at 2, plugins 2, 1 and 0 are released.
                for (int i = index; i >= 0; i--) {
                    SdkPlugin p = plugins.get(i);
                    if (p != null) {
                        p.onReleaseServiceManager(manager);
                    }
                }
                synchronized (ServiceManagerHelper.this) {
                    creating = false;
                }
                cb.onError(code, errorMsg, extra);
            }
        });
    }

    public void releaseServiceManager(BooleanCallback cb) {
        ServiceManager manager;
        // Taking the manager and nulling it together means a second release finds null and skips
        // the plugins. The uid and token are still cleared, and cb still runs.
        synchronized (this) {
            manager = serviceManager;
            serviceManager = null;
        }
        if (manager != null && plugins != null) {
            for (int i = plugins.size() - 1; i >= 0; i--) {
                SdkPlugin p = plugins.get(i);
                if (p != null) {
                    p.onReleaseServiceManager(manager);
                }
            }
        }
        // The current uid is cleared only if it is still this biz, so another user's uid set later
        // stays.
        AccountManager.getInstance().clearCurUid(biz);
        TokenManager.getInstance().clearToken(biz);
        cb.onSuccess();
    }
}
