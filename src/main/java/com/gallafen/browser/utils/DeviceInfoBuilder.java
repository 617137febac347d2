/*
 * Builds a flat JSON object of app, OS, device, display, network, channel, identifier and user
 * values in one static call. Each value is read from the platform Build constants, display and
 * channel helpers, identifier singletons, the login helper or the app store tracker, and is
 * written under a fixed key. If any of these sources throws, the exception is logged and the
 * partly filled object is still returned, so callers get whatever keys were written before the
 * failure.
 */
package com.gallafen.browser.utils;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.base.common.AppStoreTrackInfo;
import com.gallafen.base.common.AppStoreTracker;
import com.gallafen.base.common.OldPkgInfoUtil;
import com.gallafen.base.common.AndroidIdProvider;
import com.gallafen.base.common.DeviceIdHelper;
import com.gallafen.base.common.NetworkUtil;
import com.gallafen.mall.login.api.UserLoginHelper;
import com.r2.diablo.arch.library.base.util.ChannelUtil;
import com.r2.diablo.arch.library.base.util.DisplayUtils;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.hotpatch.PatchVersionUtil;
import environment.AppContext;
import logging.AppLogger;
import umid.UmidTokenProvider;

import java.net.URLEncoder;
import java.util.List;

public class DeviceInfoBuilder {
    // Hotfix hook: when it supports a method id, the call is redirected through it
    private static transient ISurgeon $surgeonFlag;

    /**
     * All keys are written in order inside one try block, so an exception from any source stops
     * every later key. For example, a failure reading the network type leaves only the app key,
     * OS, device and display entries. The result is a new object on each call.
     */
    public static JSONObject buildDeviceInfo() {
        if (InstrumentAPI.support($surgeonFlag, "1311478575")) {
            return (JSONObject) $surgeonFlag.surgeon$dispatch("1311478575", new Object[]{});
        }

        JSONObject object = new JSONObject();
        try {
            object.put("app_key", DiablobaseApp.getInstance().getOptions().getAppKey());

            object.put("osver", Build.VERSION.RELEASE);
            // The SDK level is stored as a string, so level 34 becomes "34", like the version code
            // and patch version below.
            object.put("osver_int", String.valueOf(Build.VERSION.SDK_INT));
            object.put("brand", Build.BRAND);
            object.put("mode", Build.MODEL);
            object.put("model", Build.MODEL);
            object.put("cpu", DisplayUtils.getCpuAbi());
            String imei = AndroidIdProvider.getImei();
            object.put("imei", imei);
            object.put("imsi", AndroidIdProvider.getImsi());
            object.put("mac", AndroidIdProvider.getMac());
            object.put("pixels", DisplayUtils.getScreenWidth() + "x" + DisplayUtils.getScreenHeight());

            object.put("nettype", NetworkUtil.getNetType(AppContext.getInstance().getContext()));
            object.put("platform", "ACME_APP");
            object.put("terminal", "android");
            object.put("pkg", "com.vip.gcmall");
            object.put("channelId", ChannelUtil.getChannel());
            object.put("versionName", "1.4.0");
            object.put("versionCode", String.valueOf(1040));
            object.put("patchVersion", String.valueOf(PatchVersionUtil.getPatchVersion()));
            object.put("build", "20240522141132");


            object.put("uuid", DeviceIdHelper.INSTANCE.getUuid());
            object.put("utdid", DisplayUtils.getUtdid());
            object.put("oaid", DeviceIdHelper.INSTANCE.getOaid());

            String uid = UserLoginHelper.INSTANCE.getUid();
            object.put("uid", uid);

            object.put("umidToken", UmidTokenProvider.getToken());

            object.put("androidId", AndroidIdProvider.getAndroidId());

            // Each old package entry adds its own top-level key. If an entry's key matches one
            // written above, it replaces that earlier value, because JSONObject keeps one value
            // per key.
            List<OldPkgInfoUtil.OldPkgInfo> oldPkgInfoList = OldPkgInfoUtil.INSTANCE.getOldPkgInfoList();
            if (!oldPkgInfoList.isEmpty()) {
                for (OldPkgInfoUtil.OldPkgInfo info : oldPkgInfoList) {
                    object.put(info.getKey(), info.getValue());
                }
            }

            // The tracking info is turned into JSON text and then URL-encoded as UTF-8. It is
            // therefore sent as one escaped string rather than a nested object, so an opening
            // brace becomes %7B. When there is no tracking info, the key is left out.
            AppStoreTrackInfo appStoreTrackInfo = AppStoreTracker.INSTANCE.getTrackInfo();
            if (appStoreTrackInfo != null) {
                object.put(
                        "appStoreTrackInfo",
                        URLEncoder.encode(appStoreTrackInfo.toJsonString(), "utf-8")
                );
            }
        } catch (Exception e) {
            AppLogger.warn(e);
        }
        return object;
    }
}
