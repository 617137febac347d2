/*
 * A process-wide singleton that starts the IM SDK from an IMSdkConfig and hands out one
 * ServiceManagerHelper per business key. init sets up Env, logging, the token provider and
 * NetworkComponent, and then starts the plugins one at a time: CorePlugin first, then the config's
 * plugins, each started only after the previous one reports success. The first failure
 * un-initializes the plugins already reached and reports the error. Results go to the caller's
 * callbacks wrapped in proxies built with the main-looper handler. Methods first consult the
 * ISurgeon hook and hand the call to it when it supports that method's id.
 */
package cn.gardero.im.sdk.export;

import androidx.annotation.Nullable;

import cn.gardero.im.common.MainLooperHandler;
import cn.gardero.im.common.ServiceManagerHelper;
import cn.gardero.im.common.config.SdkPlugin;
import cn.gardero.im.common.env.Env;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.common.network.NetworkComponent;
import cn.gardero.im.common.taskexecutor.TaskExecutor;
import cn.gardero.im.common.token.TokenManager;
import cn.gardero.im.core.callback.BooleanCallback;
import cn.gardero.im.core.callback.IDataCallback;
import cn.gardero.im.core.callback.proxy.BooleanCallbackProxy;
import cn.gardero.im.core.callback.proxy.DataCallbackProxy;
import cn.gardero.im.core.monitor.SdkMonitor;
import cn.gardero.im.sdk.export.config.IMSdkConfig;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * IMSdk入口
 */
public final class IMSdk {

    /**
     * Read at the top of methods; when InstrumentAPI.support accepts it for a method's id, the
     * call is dispatched to it and the method's own body does not run.
     */
    private static transient /* synthetic */ ISurgeon $surgeonFlag;

    private static final String TAG = "IMSdk";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile IMSdk sInstance;

    /**
     * Written only by getOrCreateServiceManagerHelper and read without a lock by
     * getServiceManager.
     */
    private final ConcurrentHashMap<String, ServiceManagerHelper> serviceMap = new ConcurrentHashMap<>();
    /**
     * Holds the plugins in initialization order and is passed to every ServiceManagerHelper
     * created for a biz.
     */
    private final List<SdkPlugin> sdkPluginList = new ArrayList<>();

    private IMSdk() {

    }

    /**
     * Dump sdk initial information
     */
    private void dumpInitInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1246881812")) {
            surgeon.surgeon$dispatch("1246881812", new Object[]{this});
            return;
        }
        // Reads Env and NetworkComponent, so it must run after init has set up both; init calls it
        // only in debug mode.
        IMLog.i("common", "IM SDK initialized. \n-----------------------------\n" +
                String.format("  - version: %s, build: %s\n", "3.4.2.2-RELEASE", "29384858") +
                String.format("  - appId: %s, deviceId: %s\n", Env.getInstance().getAppId(), Env.getInstance().getUtdid()) +
                String.format("  - env: %s (%s)\n", Env.getInstance().getNetEnv().name(), Env.getInstance().getNetEnv().getAlias()) +
                String.format("    - %s: %s\n", NetworkComponent.getInstance().getDispatchService().getName(), NetworkComponent.getInstance().getDispatchService().getHost()) +
                String.format("    - %s: %s\n", NetworkComponent.getInstance().getImPass().getName(), NetworkComponent.getInstance().getImPass().getHost()) +
                String.format("    - %s: %s\n", NetworkComponent.getInstance().getLogService().getName(), NetworkComponent.getInstance().getLogService().getHost()) +
                String.format("    - %s: %s\n", NetworkComponent.getInstance().getImBizService().getName(), NetworkComponent.getInstance().getImBizService().getHost()) +
                String.format("    - %s: %s\n", NetworkComponent.getInstance().getAppService().getName(), NetworkComponent.getInstance().getAppService().getHost()) +
                "  - quickstart doc: https://quickstart.example/im-sdk\n" +
                "-----------------------------");
    }

    /**
     * 获取IMSdk 实例
     *
     * @return IMSdk
     */
    public static IMSdk getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1764890991")) {
            return (IMSdk) surgeon.surgeon$dispatch("1764890991", new Object[0]);
        }
        // The unsynchronized read serves the common case, and the re-check under the class lock
        // ensures that two racing first callers create only one instance.
        if (sInstance == null) {
            synchronized (IMSdk.class) {
                if (sInstance == null) {
                    sInstance = new IMSdk();
                }
            }
        }
        return sInstance;
    }

    private ServiceManagerHelper getOrCreateServiceManagerHelper(String biz) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1276640345")) {
            return (ServiceManagerHelper) surgeon.surgeon$dispatch("-1276640345", new Object[]{this, biz});
        }
        // This is a lock-free fast path for a biz that already has a helper.
        ServiceManagerHelper serviceManagerHelper = serviceMap.get(biz);
        if (serviceManagerHelper != null) {
            return serviceManagerHelper;
        }
        // The re-check under the lock makes concurrent first calls for the same biz share one
        // helper instead of each putting its own.
        synchronized (serviceMap) {
            serviceManagerHelper = serviceMap.get(biz);
            if (serviceManagerHelper == null) {
                serviceManagerHelper = new ServiceManagerHelper(biz, sdkPluginList);
                serviceMap.put(biz, serviceManagerHelper);
            }
        }
        return serviceManagerHelper;
    }

    private void initSdkPlugin(IMSdkConfig config, BooleanCallback cb) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-45936507")) {
            surgeon.surgeon$dispatch("-45936507", new Object[]{this, config, cb});
            return;
        }
        // CorePlugin sits at index 0, so it is initialized before any config plugin and is
        // un-initialized last when one of them fails.
        sdkPluginList.add(new CorePlugin());
        // A null list from the config is tolerated, and null entries inside it are kept and
        // skipped during the chain.
        List<SdkPlugin> sdkPlugins = config.sdkPluginList;
        if (sdkPlugins != null) {
            sdkPluginList.addAll(sdkPlugins);
        }
        long start = System.currentTimeMillis();
        // The chain starts at index 0, and start is the timestamp that SdkMonitor receives on
        // success or failure.
        initSdkPluginRecursion(start, config, sdkPluginList, 0, new BooleanCallbackProxy(MainLooperHandler.instance(), cb));
    }

    /**
     * Advances to index + 1 only from the current plugin's onSuccess, so plugins start strictly in
     * list order even when onInit finishes asynchronously. For [CorePlugin, A], index 0 runs
     * CorePlugin.onInit; its success runs A at index 1, and A's success reaches index 2, which
     * equals the size and reports success.
     */
    private void initSdkPluginRecursion(final long start, final IMSdkConfig config, final List<SdkPlugin> sdkPluginList,
                                        final int index, final BooleanCallback cb) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "135881859")) {
            surgeon.surgeon$dispatch("135881859", new Object[]{this, start, config, sdkPluginList, index, cb});
            return;
        }
        // Reaching the size means every non-null plugin succeeded; the list is never empty here
        // because CorePlugin is always added first.
        if (index == sdkPluginList.size()) {
            SdkMonitor.sdkInitSuccess(start);
            if (cb != null) {
                cb.onSuccess();
            }
            return;
        }
        SdkPlugin sdkPlugin = sdkPluginList.get(index);
        // A null slot is skipped by recursing straight to the next index without waiting for a
        // callback.
        if (sdkPlugin == null) {
            initSdkPluginRecursion(start, config, sdkPluginList, index + 1, cb);
        } else {
            sdkPlugin.onInit(config, new BooleanCallback() {
                private static transient /* synthetic */ ISurgeon $surgeonFlag;

                @Override
                public void onSuccess() {
                    ISurgeon surgeon2 = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon2, "-1967780818")) {
                        surgeon2.surgeon$dispatch("-1967780818", new Object[]{this});
                        return;
                    }
                    initSdkPluginRecursion(start, config, sdkPluginList, index + 1, cb);
                }

                @Override
                public void onError(int errCode, String errMsg, Object... extra) {
                    ISurgeon surgeon2 = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon2, "-1580477363")) {
                        surgeon2.surgeon$dispatch("-1580477363", new Object[]{this, Integer.valueOf(errCode), errMsg, extra});
                        return;
                    }
                    IMLog.d(TAG, "onError() called with: code = [" + errCode + "], errorMsg = [" + errMsg + "], extra = [" + extra + "]");
                    // Walks back from the failing plugin, inclusive, to index 0, so the plugin
                    // that failed also gets onUnInit; for example, a failure at index 2 calls
                    // onUnInit on 2, 1 and 0, skipping null slots.
                    for (int i = index; i >= 0; i--) {
                        SdkPlugin sdkPlugin = sdkPluginList.get(i);
                        if (sdkPlugin != null) {
                            sdkPlugin.onUnInit();
                        }
                    }
                    // Plugins after index were never started and are not touched, and the extra
                    // values are not passed on to cb.
                    SdkMonitor.sdkInitFail(start);
                    if (cb != null) {
                        cb.onError(errCode, errMsg);
                    }
                }
            });
        }
    }

    /**
     * 获取ServiceManager, 获取前，请确认 {@link #createServiceManager(String, IDataCallback)} 调用成功
     *
     * @param biz 业务方
     * @return ServiceManager，获取失败为null
     */
    @Nullable
    public ServiceManager getServiceManager(String biz) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2081906368")) {
            return (ServiceManager) surgeon.surgeon$dispatch("-2081906368", new Object[]{this, biz});
        }
        // Never creates a helper: a biz not yet passed to createServiceManager or
        // releaseServiceManager yields null.
        ServiceManagerHelper serviceManagerHelper = serviceMap.get(biz);
        if (serviceManagerHelper == null) {
            return null;
        }
        return serviceManagerHelper.getServiceManager();
    }

    /**
     * 初始化
     *
     * @param config 配置
     * @param cb     回调
     */
    public void init(IMSdkConfig config, BooleanCallback cb) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-928116428")) {
            surgeon.surgeon$dispatch("-928116428", new Object[]{this, config, cb});
            return;
        }
        // config and config.context must be non-null because both are dereferenced. Env is set up
        // first because the log level below and dumpInitInfo read it.
        Env.getInstance().init(config.appId, config.env, config.debuggable, config.utdid, config.context.getApplicationContext());
        IMLog.init(Env.getInstance().isDebug() ? 1 : 16);
        TokenManager.getInstance().setTokenProvider(config.tokenProvider);
        NetworkComponent.getInstance().init(config.customHostMap, config.builder);
        // init returns without waiting for the plugin chain, which reports through cb whenever the
        // last plugin responds.
        initSdkPlugin(config, cb);
        if (Env.getInstance().isDebug()) {
            dumpInitInfo();
        }

        // report sdk launch
        TaskExecutor.executeTask(new Runnable() {
            private static transient /* synthetic */ ISurgeon $surgeonFlag;

            @Override
            public void run() {
                ISurgeon surgeon2 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon2, "-571662298")) {
                    surgeon2.surgeon$dispatch("-571662298", new Object[]{this});
                } else {
                    SdkMonitor.sdkLaunch();
                }
            }
        });
    }

    /**
     * 创建 ServiceManager
     *
     * @param biz 业务方
     * @param cb  回调，成功回调 {@link ServiceManager} 实例
     */
    public void createServiceManager(String biz, IDataCallback<ServiceManager> cb) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "257349012")) {
            surgeon.surgeon$dispatch("257349012", new Object[]{this, biz, cb});
        } else {
            // The first call for a biz creates its helper and leaves it in serviceMap; the helper
            // then builds the ServiceManager and reports through the proxied cb.
            getOrCreateServiceManagerHelper(biz).createServiceManager(new DataCallbackProxy<>(MainLooperHandler.instance(), cb));
        }
    }

    /**
     * 释放ServiceManager
     *
     * @param biz 业务方
     * @param cb  回调
     */
    public void releaseServiceManager(String biz, BooleanCallback cb) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1024996812")) {
            surgeon.surgeon$dispatch("1024996812", new Object[]{this, biz, cb});
            return;
        }
        // An unknown biz also gets a new helper here, so releasing a biz that was never created
        // still goes through a helper and leaves it in serviceMap.
        getOrCreateServiceManagerHelper(biz).releaseServiceManager(new BooleanCallbackProxy(MainLooperHandler.instance(), cb));
    }

    /**
     * 默认图片访问模式
     */
    public static final String IMAGE_ACCESS_MODE_DEFAULT = "strict_auth";
    /**
     * 图片访问模式：CDN 鉴权
     */
    public static final String IMAGE_ACCESS_MODE_CDNAUTH = "cdn_auth";
}
