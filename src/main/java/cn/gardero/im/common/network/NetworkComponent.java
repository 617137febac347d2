/*
 * Runs the one-time setup of the IM network stack. It initialises the LOG_SERVICE,
 * DISPATCHER_SERVICE, IM_PASS and IM_BIZ_SERVICE hosts for the current net env and fills them from
 * either a caller-supplied map or the "host" config. It then registers the post body factory, the
 * executor and the interceptors, and sets isInit last. init stores its arguments and runs setup on
 * TaskExecutor, while each service getter runs setup on the caller's thread if it has not
 * finished. Both paths lock NetworkComponent.class before calling internalInit, which re-checks
 * the flag, so setup runs once.
 */
package cn.gardero.im.common.network;

import android.text.TextUtils;

import netclient.NetworkManager;

import cn.gardero.im.common.config.ConfigManager;
import cn.gardero.im.common.env.Env;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.common.network.stat.NetTechStatInterceptor;
import cn.gardero.im.common.taskexecutor.TaskExecutor;
import cn.gardero.netadapter.host.NGEnv;
import cn.gardero.netadapter.impl.factory.PostBodyFactoryManager;

import hostconfig.ServerHost;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 通信组件
 */
public class NetworkComponent {

    private static final String TAG = "NetworkComponent";
    /**
     * Filled by init and read by the lazy getters; the shown code only adds entries and never
     * clears them.
     */
    private final Map<ServerHost, String> customHostMap = new HashMap<>();
    private ParamsBuilder paramsBuilder;
    /**
     * Set to true only at the end of internalInit, so a true value means every registration has
     * finished.
     */
    private final AtomicBoolean isInit = new AtomicBoolean(false);

    /**
     * The fast path skips the lock once setup is done. If a getter runs before init, setup uses an
     * empty host map and a null ParamsBuilder.
     */
    public IMHost getAppService() {
        if (isInit.get()) {
            return IMHost.APP_SERVICE;
        }
        synchronized (NetworkComponent.class) {
            internalInit(customHostMap, paramsBuilder);
            return IMHost.APP_SERVICE;
        }
    }

    public IMHost getDispatchService() {
        if (isInit.get()) {
            return IMHost.DISPATCHER_SERVICE;
        }
        synchronized (NetworkComponent.class) {
            internalInit(customHostMap, paramsBuilder);
            return IMHost.DISPATCHER_SERVICE;
        }
    }

    public IMHost getImBizService() {
        if (isInit.get()) {
            return IMHost.IM_BIZ_SERVICE;
        }
        synchronized (NetworkComponent.class) {
            internalInit(customHostMap, paramsBuilder);
            return IMHost.IM_BIZ_SERVICE;
        }
    }

    public IMHost getImPass() {
        if (isInit.get()) {
            return IMHost.IM_PASS;
        }
        synchronized (NetworkComponent.class) {
            internalInit(customHostMap, paramsBuilder);
            return IMHost.IM_PASS;
        }
    }

    public IMHost getLogService() {
        if (isInit.get()) {
            return IMHost.LOG_SERVICE;
        }
        synchronized (NetworkComponent.class) {
            internalInit(customHostMap, paramsBuilder);
            return IMHost.LOG_SERVICE;
        }
    }

    private static final String CONFIG_KEY_HOST = "host";


    /**
     * 初始化
     *
     * @param customMap     自定义域名关系，key对应一个服务器名称
     * @param paramsBuilder 客户端信息构造策略
     */
    public void init(final Map<ServerHost, String> customMap, ParamsBuilder paramsBuilder) {
        // A null map is ignored, so custom hosts stored earlier stay in place.
        if (customMap != null) {
            this.customHostMap.putAll(customMap);
        }
        this.paramsBuilder = paramsBuilder;
        // If a getter has already run setup by the time this task starts, the task sees the flag
        // and returns.
        TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                if (isInit.get()) {
                    return;
                }
                synchronized (NetworkComponent.class) {
                    internalInit(customMap, paramsBuilder);
                }
            }
        });
    }


    private void internalInit(Map<ServerHost, String> customMap, ParamsBuilder paramsBuilder) {
        // A thread that waited for the lock while another thread ran setup returns here, so
        // nothing is registered twice.
        if (isInit.get()) {
            return;
        }
        long startStamp = System.currentTimeMillis();
        final NGEnv env = Env.getInstance().getNetEnv();
        // Each host gets the application and the current net env before any host names are put
        // into it.
        final IMHost logIMHost = IMHost.LOG_SERVICE;
        logIMHost.init(Env.getInstance().getApplication());
        logIMHost.setEnv(env);

        final IMHost dispatcherIMHost = IMHost.DISPATCHER_SERVICE;
        dispatcherIMHost.init(Env.getInstance().getApplication());
        dispatcherIMHost.setEnv(env);

        final IMHost passIm = IMHost.IM_PASS;
        passIm.init(Env.getInstance().getApplication());
        passIm.setEnv(env);

        final IMHost imBizService = IMHost.IM_BIZ_SERVICE;
        imBizService.init(Env.getInstance().getApplication());
        imBizService.setEnv(env);

        // 优先使用客户端设置的域名，否则读取配置下发的域名
        if (customMap == null || customMap.isEmpty()) {
            // With no custom entries, hosts come from the "host" config. A non-empty map replaces
            // this step entirely, so the config is then not read at all.
            fillDispatcherHostConfig(env);
        } else {
            fillCustomHostConfig(customMap, env);
        }
        // The same key 5 is used for this factory, the executor and both interceptors below.
        PostBodyFactoryManager.getInstance().registerFactory(5, new IMPostBodyFactory(paramsBuilder));

        NetworkManager.getInstance().setExecutor(TaskExecutor.getExecutor());
        // The executor gets the dispatcher host of the current env.
        NetworkManager.getInstance().registerExecutor(5, new IMNetExecutor(dispatcherIMHost.getHost(env)), new NetLog());

        NetworkManager.getInstance().addInterceptor(5, new TokenInterceptor());

        NetworkManager.getInstance().addInterceptor(5, new NetTechStatInterceptor());

        IMLog.d(TAG, "NetworkComponent() called cost time " + (System.currentTimeMillis() - startStamp));
        // internalInit is only reached while holding the class lock, so this compareAndSet always
        // succeeds.
        isInit.compareAndSet(false, true);
    }

    /**
     * 抓取IM服务域名配置
     */
    private void fillDispatcherHostConfig(NGEnv ngEnv) {
        // The config value is parsed as a JSON object string; if there is no value, nothing is
        // changed.
        String imServiceHostConfig = ConfigManager.getInstance().getString(CONFIG_KEY_HOST, null);
        if (imServiceHostConfig != null) {
            try {
                JSONObject jsonObject = new JSONObject(imServiceHostConfig);

                // optString returns an empty string for a missing key, and the isEmpty check skips
                // it, so that host is not put.
                String imBiz = jsonObject.optString("imBiz");
                if (!TextUtils.isEmpty(imBiz)) {
                    IMHost.IM_BIZ_SERVICE.put(ngEnv, imBiz);
                }
                String imLog = jsonObject.optString("imLog");
                if (!TextUtils.isEmpty(imLog)) {
                    IMHost.LOG_SERVICE.put(ngEnv, imLog);
                }
                String imPaaS = jsonObject.optString("imPaaS");
                if (!TextUtils.isEmpty(imPaaS)) {
                    IMHost.IM_PASS.put(ngEnv, imPaaS);
                }
            } catch (Exception e) {
                // Malformed JSON is logged as a warning, and any hosts put before the failure stay
                // set.
                IMLog.w(TAG, e);
            }

        }
    }


    /**
     * 自定义配置域名
     */
    private void fillCustomHostConfig(Map<ServerHost, String> customMap, NGEnv env) {
        for (Map.Entry<ServerHost, String> entry : customMap.entrySet()) {
            ServerHost serverHost = entry.getKey();
            String name = entry.getValue();
            // Entries with a null host name are skipped.
            if (null != name) {
                serverHost.put(env, name);
            }
        }
    }

    /**
     * The holder creates the single instance the first time getInstance is called.
     */
    private static class InstanceHolder {
        private final static NetworkComponent INSTANCE = new NetworkComponent();
    }

    private NetworkComponent() {
    }

    public static NetworkComponent getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 获取初始化时传入的参数
     */
    public ParamsBuilder getParamsBuilder() {
        // Null until init is called.
        return this.paramsBuilder;
    }
}
