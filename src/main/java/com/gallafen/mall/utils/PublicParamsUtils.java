/*
 * Produces the encoded public-parameter string. Each call rebuilds the business map and reads the
 * network type, then compares the merged map with the one from the last build. Only when it
 * differs, or nothing has been built yet, is a JSON object assembled from the device map, the
 * business map and the network map and passed to SecurityHelper.encode. The static fields are
 * shared by all calls: defaultParams is filled once, and cachedParams and lastParams hold the last
 * encoded string and the map it came from.
 */
package com.gallafen.mall.utils;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.base.common.AndroidIdProvider;
import com.gallafen.base.common.DeviceIdHelper;
import com.gallafen.base.common.NetworkUtils;
import com.gallafen.base.common.OldPkgInfoUtil;
import com.gallafen.mall.login.api.UserLoginHelper;
import com.r2.diablo.arch.library.base.util.ChannelUtil;
import com.r2.diablo.arch.library.base.util.DisplayUtils;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.hotpatch.HotPatchInfo;

import environment.AppContext;
import security.SecurityHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 公共参数获取工具类
 */
public class PublicParamsUtils {
    /**
     * Dispatch hook: when InstrumentAPI.support accepts a method's key, that method returns
     * surgeon$dispatch's result instead of running its body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * 缓存的设备参数
     */
    private static Map<String, Object> defaultParams;

    /**
     * An empty value means nothing has been encoded yet, which forces the first build.
     */
    private static String cachedParams = "";
    /**
     * Business map, with the network type merged in, that cachedParams was built from; compared
     * with equals on each call.
     */
    private static Map<String, Object> lastParams;

    /**
     * Later puts override earlier ones: fixed keys first, then the caller's params, then
     * old-package entries, which win over any caller key of the same name. uid is left out when
     * empty, params may be null, and the user agent is rebuilt on every call.
     */
    private static Map<String, Object> buildParams(JSONObject params) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1205469085")) {
            return (Map<String, Object>) surgeon.surgeon$dispatch("-1205469085", new Object[]{params});
        }

        Map<String, Object> localParams = new HashMap<>();
        String userAgent = UserAgentUtils.getUserAgent(AppContext.getInstance().getContext());
        localParams.put("useragent", userAgent);
        localParams.put("oaid", DeviceIdHelper.INSTANCE.getOaid());
        localParams.put("umid_token", SecurityHelper.getUmidToken());
        String personalRecommend = AppContext.getInstance().getKeyValueStorage().get("personalRecommend", "");
        localParams.put("personalRecommend", personalRecommend);
        String uid = UserLoginHelper.INSTANCE.getUid();
        if (!TextUtils.isEmpty(uid)) {
            localParams.put("uid", uid);
        }
        String hotfixVersionId = String.valueOf(HotPatchInfo.getPatchVersion());
        localParams.put("patch_version", hotfixVersionId);
        if (params != null) {
            localParams.putAll(params);
        }
        List<OldPkgInfoUtil.OldPkgInfo> appReinPkg = OldPkgInfoUtil.INSTANCE.getOldPkgInfoList();
        if (!appReinPkg.isEmpty()) {
            for (OldPkgInfoUtil.OldPkgInfo key : appReinPkg) {
                localParams.put(key.getKey(), key.getValue());
            }
        }
        return localParams;
    }

    /**
     * 获取公共变量参数
     */
    public static String getPublicParameter(JSONObject params) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1299009332")) {
            return (String) surgeon.surgeon$dispatch("-1299009332", new Object[]{params});
        }

        // buildParams returns a new map each time, so keeping it as lastParams is not disturbed by
        // later calls.
        Map<String, Object> localParams = buildParams(params);
        Map<String, Object> networkParams = getNetworkParams();
        localParams.putAll(networkParams);
        // The business map and the network type are compared, so a change in either rebuilds the
        // string.
        if (TextUtils.isEmpty(cachedParams) || !localParams.equals(lastParams)) {
            // Device keys go in first, so a business or network key of the same name replaces
            // them; for example, a caller passing "ch" overrides the device channel in the output.
            JSONObject publicParams = new JSONObject();
            // 设备相关
            publicParams.putAll(getDeviceParams());
            // 业务相关
            publicParams.putAll(localParams);
            // 网络相关
            publicParams.putAll(networkParams);
            // 序列化成 json 串
            lastParams = localParams;
            cachedParams = SecurityHelper.encode("PublicParameter", publicParams.toString());
        }
        return cachedParams;
    }

    /**
     * 获取设备参数
     * 这些参数不会变化, 故可以缓存
     */
    private static Map<String, Object> getDeviceParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1225064482")) {
            return (Map<String, Object>) surgeon.surgeon$dispatch("1225064482", new Object[0]);
        }

        // Double-checked creation: the outer check skips the lock once the map exists, and the
        // inner one stops a thread that waited on the lock from building it again. Values read
        // here, such as screen size and channel, stay as first read.
        if (defaultParams == null) {
            synchronized (PublicParamsUtils.class) {
                if (defaultParams == null) {
                    Map<String, Object> publicParams = new HashMap<>();
                    publicParams.put("imsi", AndroidIdProvider.getImsi());
                    publicParams.put("imei", AndroidIdProvider.getImei());
                    publicParams.put("platform", "TANHAO_APP");
                    publicParams.put("ut", DisplayUtils.getUtdid());
                    publicParams.put("ver", "1.4.0");
                    publicParams.put("vername", "1.4.0");
                    publicParams.put("vc", 1040);
                    publicParams.put("vercode", 1040);
                    publicParams.put("terminal", "android");
                    publicParams.put("android_id", AndroidIdProvider.getAndroidId());
                    publicParams.put("pkg", "com.vip.gcmall");
                    publicParams.put("osver", Build.VERSION.RELEASE);
                    publicParams.put("osver_int", "" + Build.VERSION.SDK_INT);
                    publicParams.put("brand", Build.BRAND);
                    publicParams.put("model", Build.MODEL);
                    publicParams.put("cpu", DisplayUtils.getCpu());
                    publicParams.put("app_key", DiablobaseApp.getInstance().getOptions().getAppKey());
                    publicParams.put("uuid", DeviceIdHelper.INSTANCE.getUuid());
                    publicParams.put("utdid", DisplayUtils.getUtdid());
                    publicParams.put("androidId", AndroidIdProvider.getAndroidId());
                    publicParams.put("ch", ChannelUtil.getChannel());
                    publicParams.put("pixels", DisplayUtils.getScreenWidth() + "x" + DisplayUtils.getScreenHeight());
                    publicParams.put("build", "20240522141132");
                    publicParams.put("versionName", "1.4.0");
                    publicParams.put("versionCode", 1040);
                    publicParams.put("packageName", "com.vip.gcmall");
                    publicParams.put("ieuAppCode", "JYM_ANDROID_APP_GAOKE");
                    defaultParams = publicParams;
                }
            }
        }
        return defaultParams;
    }

    private static Map<String, Object> getNetworkParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1394880650")) {
            return (Map<String, Object>) surgeon.surgeon$dispatch("1394880650", new Object[0]);
        }

        // New single-entry map per call, so the current network type is read every time.
        Map<String, Object> networkPublicParams = new HashMap<>();
        networkPublicParams.put("networkType", NetworkUtils.getNetworkType(AppContext.getInstance().getContext()));
        return networkPublicParams;
    }


    /**
     * 获取默认的公共变量参数
     */
    public static String getDefaultPublicParameter() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1615804420")) {
            return (String) surgeon.surgeon$dispatch("1615804420", new Object[0]);
        }

        // Null params make buildParams skip the caller merge, leaving only the standard keys.
        return getPublicParameter(null);
    }
}
