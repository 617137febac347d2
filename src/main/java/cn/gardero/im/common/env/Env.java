/*
 * Holds app-wide settings in one eagerly created instance: init stores the app id, network
 * environment, debug flag, utdid and application context, and the getters return them, which are
 * null or false until init runs.
 */
package cn.gardero.im.common.env;

import android.content.Context;

import cn.gardero.im.common.ipc.ProcessManager;
import cn.gardero.netadapter.host.NGEnv;

public class Env implements EnvParamsProvider {

    private static final Env instance = new Env();

    public static Env getInstance() {
        return instance;
    }

    private String appId;

    private NGEnv env;

    private boolean isDebug;

    private String utdid;

    private Context context;

    private Env() {

    }

    public void init(String appId, NGEnv env, boolean isDebug, String utdid, Context context) {
        this.appId = appId;
        this.env = env;
        this.isDebug = isDebug;
        this.context = context;
        this.utdid = utdid;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public Context getApplication() {
        return context;
    }

    @Override
    public NGEnv getNetEnv() {
        return env;
    }

    @Override
    public String getUtdid() {
        return utdid;
    }

    @Override
    public boolean isDebug() {
        return isDebug;
    }

    @Override
    public boolean isMainProcess() {
        // ProcessManager reads the context from this instance on first use, so init must run
        // before this check.
        return ProcessManager.getInstance().isMainProcess();
    }
}
