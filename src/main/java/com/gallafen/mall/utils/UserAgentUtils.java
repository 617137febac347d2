/*
 * Builds the user-agent string for the app and device: a parenthesised device section, then a
 * package, version and channel block, then, unless isFull is true, a run of name/value tokens, and
 * android_id at the end. isFull true therefore gives the shorter form, without locale, Build ID,
 * screen size and those tokens. getUserAgent asks for the longer form, and PublicParamsUtils calls
 * it on every parameter build.
 */
package com.gallafen.mall.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.base.common.AndroidIdProvider;
import com.gallafen.base.common.DeviceIdHelper;
import com.r2.diablo.arch.library.base.util.ChannelUtil;
import com.r2.diablo.arch.library.base.util.DisplayUtils;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.DiablobaseOptions;

import logging.AppLogger;
import security.SecurityHelper;

import java.util.Locale;

/**
 * Description: 获取与设备相关的信息
 */
public final class UserAgentUtils {
    private static transient ISurgeon $surgeonFlag;

    /**
     * 创建userAgent
     */
    public static String buildUserAgent(Context context, boolean isFull) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "414797780")) {
            return (String) surgeon.surgeon$dispatch("414797780", new Object[]{context, isFull});
        }

        StringBuilder buffer = new StringBuilder();
        // The release follows "Android" directly; later device fields are joined with "; ".
        buffer.append("tanhao_mobile")
                .append(" (Linux; U; Android").append(Build.VERSION.RELEASE);
        // Locale, Build ID and screen size appear only when isFull is false.
        if (!isFull) {
            buffer.append("; ").append(Locale.getDefault().toString());
        }

        String model = Build.MODEL;
        // Model and uuid are written only when non-empty, so the section can hold fewer fields.
        if (!TextUtils.isEmpty(model)) {
            buffer.append("; ").append(model);
        }
        if (!isFull) {
            String id = Build.ID;
            if (!TextUtils.isEmpty(id)) {
                buffer.append("; Build/").append(id);
            }
        }
        DeviceIdHelper deviceIdHelper = DeviceIdHelper.INSTANCE;
        String uuid = deviceIdHelper.getUuid();
        if (!TextUtils.isEmpty(uuid)) {
            buffer.append("; ").append(uuid);
        }
        if (!isFull) {
            buffer.append("; ").append(DisplayUtils.getScreenWidth() + "x" + DisplayUtils.getScreenHeight());
        }
        buffer.append(") ");

        String channel = ChannelUtil.getChannel();
        buffer.append("com.vip.gcmall").append("/")
                .append(1040).append("/")
                .append(channel).append("/")
                .append("1.4.0")
                .append(" AliApp(JYM-VIP/")
                .append("1.4.0")
                .append(") ");

        if (!isFull) {
            buffer.append("UT4Aplus/0.2.29");
            // The only use of context, so with isFull true it is not read.
            buffer.append("; ").append("density/").append(context.getResources().getDisplayMetrics().density);
            buffer.append("; ");
            DiablobaseOptions options = DiablobaseApp.getInstance().getOptions();
            buffer.append("app_id/").append(options.getAppKey());
            buffer.append("; ").append("utdid/").append(options.getUtdid());
            buffer.append("; ").append("umid_token/").append(SecurityHelper.getUmidToken());
            buffer.append("; ").append("oaid/").append(deviceIdHelper.getOaid());
            buffer.append("; ");
        }
        // Written in both forms, so the string always ends with the android_id token and "; ".
        buffer.append("android_id/").append(AndroidIdProvider.getAndroidId());
        buffer.append("; ");

        String userAgent = buffer.toString();
        // The whole string is logged at debug level on every build.
        AppLogger.debug("UserAgentUtils:useragent:" + userAgent);
        return userAgent;
    }

    /**
     * 获取userAgent
     */
    public static String getUserAgent(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-629155816")) {
            return (String) surgeon.surgeon$dispatch("-629155816", new Object[]{context});
        }

        return UserAgentUtils.buildUserAgent(context, false);
    }
}
