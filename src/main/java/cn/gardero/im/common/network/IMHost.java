package cn.gardero.im.common.network;

import android.content.Context;

import cn.gardero.netadapter.host.NGEnv;

import hostconfig.ServerHost;

import java.util.EnumMap;
import java.util.Map;

/**
 * The servers of the IM HTTP layer. Each keeps one address per environment (set with
 * {@link #put}, from the app's custom hosts or the "host" remote setting, see NetworkComponent)
 * and answers the one of the environment set with {@link #setEnv}. No address is built in: a
 * server nobody configured has none (null).
 */
public enum IMHost implements ServerHost {
    APP_SERVICE("app_service"),
    DISPATCHER_SERVICE("dispatcher_service"),
    IM_BIZ_SERVICE("im_biz_service"),
    IM_PASS("im_paas"),
    LOG_SERVICE("log_service");

    private final String serviceName;
    private final Map<NGEnv, String> hosts = new EnumMap<>(NGEnv.class);
    private volatile NGEnv env = NGEnv.ONLINE;
    private volatile Context context;

    IMHost(String serviceName) {
        this.serviceName = serviceName;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setEnv(NGEnv env) {
        if (env != null) {
            this.env = env;
        }
    }

    public NGEnv getEnv() {
        return env;
    }

    @Override
    public String getName() {
        return serviceName;
    }

    @Override
    public String getHost() {
        return getHost(env);
    }

    public String getHost(NGEnv env) {
        synchronized (hosts) {
            return hosts.get(env);
        }
    }

    @Override
    public void put(NGEnv env, String host) {
        if (env == null) {
            return;
        }
        synchronized (hosts) {
            hosts.put(env, host);
        }
    }
}
