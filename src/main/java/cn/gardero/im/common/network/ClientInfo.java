/*
 * Builds a fresh JSON "client" object on each call. App and device fields come first, then the
 * builder's fields, then the network state. The caller's extras go last.
 */
package cn.gardero.im.common.network;

import android.os.Build;

import cn.gardero.im.common.env.Env;
import cn.gardero.im.common.network.state.NetworkState;
import cn.gardero.im.common.network.state.NetworkStateManager;

import com.alibaba.fastjson.JSONObject;

/** The "client" object of an IM request: app, device and network, then the request's own extras. */
public final class ClientInfo {
    private ClientInfo() {
    }

    public static JSONObject buildClientInfo(JSONObject clientEx, ParamsBuilder builder) {
        JSONObject client = new JSONObject();
        client.put("appId", Env.getInstance().getAppId());
        client.put("os", "android");
        client.put("osVer", String.valueOf(Build.VERSION.SDK_INT));
        client.put("model", Build.MODEL);
        // Without a builder, the version, device ids and image mode keys are left out entirely.
        if (builder != null) {
            client.put("appVer", builder.getAppVer());
            client.put("utdid", builder.getUtdid());
            client.put("imei", builder.getImei());
            client.put("imsi", builder.getImsi());
            client.put("mac", builder.getMac());
            client.put("imageAccessMode", builder.getImageAccessMode());
        }
        // The network state is read only once the IM Env has an application. A null state is
        // stored as a null "network" value.
        if (Env.getInstance().getApplication() != null) {
            NetworkState state = NetworkStateManager.getNetworkState();
            client.put("network", state == null ? null : state.name());
        }
        if (clientEx != null) {
            // putAll runs last, so an extra with the same key replaces the built value. For
            // example, {"os":"x"} overrides "android".
            client.putAll(clientEx);
        }
        return client;
    }
}
