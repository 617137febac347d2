/*
 * A mutable, chainable holder for the settings that IMSdk.init reads, obtained through setup().
 * Some setters store a value in a public field, some only forward it to the ParamsBuilder, and
 * setImageAccessMode and setUtdid do both. The custom-host setters add entries to customHostMap
 * keyed by IMHost constants and ignore null hosts. IMSdk.init passes builder and customHostMap to
 * NetworkComponent, tokenProvider to TokenManager, and the plugin list to its init chain.
 */
package cn.gardero.im.sdk.export.config;

import android.content.Context;

import cn.gardero.im.common.config.SdkPlugin;
import cn.gardero.im.common.network.IMHost;
import cn.gardero.im.common.network.ParamsBuilder;
import cn.gardero.im.sdk.export.token.ITokenProvider;
import cn.gardero.netadapter.host.NGEnv;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import hostconfig.ServerHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IMSdk 配置参考
 */
public final class IMSdkConfig {
    private static transient /* synthetic */ ISurgeon $surgeonFlag;

    public String appId;
    /**
     * Stays ONLINE unless setEnv is called; setEnv(null) replaces it with null.
     */
    public NGEnv env = NGEnv.ONLINE;
    public Context context;
    public boolean debuggable;
    public ITokenProvider tokenProvider;
    /**
     * Collects request parameters; setAppVer, setImei, setImsi and setMac write only here, with no
     * matching field.
     */
    public ParamsBuilder builder = new ParamsBuilder();
    public String appName;
    public String utdid;
    public String imageAccessMode;

    /**
     * 自定义host
     */
    public Map<ServerHost, String> customHostMap = new HashMap<>(3);
    /**
     * Starts empty, and IMSdk appends these plugins after its own CorePlugin.
     */
    public List<SdkPlugin> sdkPluginList = new ArrayList<>();

    /**
     * The constructor is private, so instances come from setup().
     */
    private IMSdkConfig() {

    }

    public IMSdkConfig setImageAccessMode(String mode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1634352297")) {
            return (IMSdkConfig) surgeon.surgeon$dispatch("-1634352297", new Object[]{this, mode});
        }
        this.imageAccessMode = mode;
        // Keeps the field and builder in step; assigning the public field directly would leave
        // builder with the old value.
        builder.setImageAccessMode(mode);
        return this;
    }

    public IMSdkConfig setUtdid(String utdid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1343549113")) {
            return (IMSdkConfig) surgeon.surgeon$dispatch("1343549113", new Object[]{this, utdid});
        }
        this.utdid = utdid;
        builder.setUtdid(utdid);
        return this;
    }

    public static IMSdkConfig setup() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1334953254")) {
            return (IMSdkConfig) surgeon.surgeon$dispatch("-1334953254", new Object[0]);
        }
        return new IMSdkConfig();
    }

    public IMSdkConfig setAppId(String appId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-163610467")) {
            return (IMSdkConfig) surgeon.surgeon$dispatch("-163610467", new Object[]{this, appId});
        }
        this.appId = appId;
        return this;
    }

    public IMSdkConfig setAppName(String appName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1060737491")) {
            return (IMSdkConfig) surgeon.surgeon$dispatch("-1060737491", new Object[]{this, appName});
        }
        this.appName = appName;
        return this;
    }

    public IMSdkConfig setAppVer(String appVer) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-530964355")) {
            return (IMSdkConfig) surgeon.surgeon$dispatch("-530964355", new Object[]{this, appVer});
        }
        // No field records the version; only builder keeps it.
        builder.setAppVer(appVer);
        return this;
    }

    public IMSdkConfig setContext(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-564320350")) {
            return (IMSdkConfig) surgeon.surgeon$dispatch("-564320350", new Object[]{this, context});
        }
        // IMSdk.init calls getApplicationContext on this value, so it must be set before init.
        this.context = context;
        return this;
    }

    /**
     * 设置自定义DispatcherService域名
     *
     * @param host 域名
     * @return 当前对象
     */
    public IMSdkConfig setCustomDispatcherServiceHost(String host) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1523105996")) {
            return (IMSdkConfig) surgeon.surgeon$dispatch("-1523105996", new Object[]{this, host});
        }
        // A null host leaves any earlier entry in place, while a non-null host replaces the
        // previous value for this key.
        if (host != null) {
            customHostMap.put(IMHost.DISPATCHER_SERVICE, host);
        }
        return this;
    }

    /**
     * 设置自定义IM业务服务域名
     *
     * @param host 域名
     * @return 当前对象
     */
    public IMSdkConfig setCustomIMBizServiceHost(String host) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-7879360")) {
            return (IMSdkConfig) surgeon.surgeon$dispatch("-7879360", new Object[]{this, host});
        }
        if (host != null) {
            // This entry overrides the IM business service host once NetworkComponent.init
            // receives the map.
            customHostMap.put(IMHost.IM_BIZ_SERVICE, host);
        }
        return this;
    }

    /**
     * 设置自定义IM日志服务域名
     *
     * @param host 域名
     * @return 当前对象
     */
    public IMSdkConfig setCustomLogServiceHost(String host) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "637413397")) {
            return (IMSdkConfig) surgeon.surgeon$dispatch("637413397", new Object[]{this, host});
        }
        if (host != null) {
            // This entry overrides the log service host once NetworkComponent.init receives the
            // map.
            customHostMap.put(IMHost.LOG_SERVICE, host);
        }
        return this;
    }

    public IMSdkConfig setDebuggable(boolean debuggable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1074407303")) {
            return (IMSdkConfig) surgeon.surgeon$dispatch("1074407303", new Object[]{this, debuggable});
        }
        this.debuggable = debuggable;
        return this;
    }

    public IMSdkConfig setEnv(NGEnv env) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1365147387")) {
            return (IMSdkConfig) surgeon.surgeon$dispatch("-1365147387", new Object[]{this, env});
        }
        // No null check is done here, and IMSdk.init hands this value to Env.init as given.
        this.env = env;
        return this;
    }

    public IMSdkConfig setImei(String imei) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-109299977")) {
            return (IMSdkConfig) surgeon.surgeon$dispatch("-109299977", new Object[]{this, imei});
        }
        builder.setImei(imei);
        return this;
    }

    public IMSdkConfig setImsi(String imsi) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-32441467")) {
            return (IMSdkConfig) surgeon.surgeon$dispatch("-32441467", new Object[]{this, imsi});
        }
        builder.setImsi(imsi);
        return this;
    }

    public IMSdkConfig setMac(String mac) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-391589878")) {
            return (IMSdkConfig) surgeon.surgeon$dispatch("-391589878", new Object[]{this, mac});
        }
        builder.setMac(mac);
        return this;
    }

    public IMSdkConfig setSdkPluginList(List<SdkPlugin> sdkPluginList) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1957072053")) {
            return (IMSdkConfig) surgeon.surgeon$dispatch("1957072053", new Object[]{this, sdkPluginList});
        }
        // Replaces the list reference instead of appending to it; null is accepted because IMSdk
        // skips a null list.
        this.sdkPluginList = sdkPluginList;
        return this;
    }

    public IMSdkConfig setTokenProvider(ITokenProvider tokenProvider) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2071511098")) {
            return (IMSdkConfig) surgeon.surgeon$dispatch("-2071511098", new Object[]{this, tokenProvider});
        }
        // IMSdk.init hands this to TokenManager, and there is no null check on the way.
        this.tokenProvider = tokenProvider;
        return this;
    }
}
