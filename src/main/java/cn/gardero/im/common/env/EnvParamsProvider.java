package cn.gardero.im.common.env;

import android.content.Context;

import cn.gardero.netadapter.host.NGEnv;

/** The process-wide settings the IM SDK runs with. */
public interface EnvParamsProvider {
    String getAppId();

    Context getApplication();

    NGEnv getNetEnv();

    String getUtdid();

    boolean isDebug();

    boolean isMainProcess();
}
