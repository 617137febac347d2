/*
 * Builds a user-agent string from OS, locale, device, display, app and identifier values, and logs
 * it at debug level before returning it. The part in parentheses holds platform details, where
 * model, build id and uuid are each added only when non-empty. After it comes a run of name/value
 * tokens separated by "; ".
 */
package com.gallafen.browser.utils;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.base.common.DeviceIdHelper;
import com.gallafen.base.common.AndroidIdProvider;
import com.r2.diablo.arch.library.base.util.ChannelUtil;
import com.r2.diablo.arch.library.base.util.DisplayUtils;
import com.r2.diablo.base.DiablobaseApp;
import logging.AppLogger;
import umid.UmidTokenProvider;

import java.util.Locale;

public final class UserAgentUtils {
    // Hotfix hook: when it supports a method id, the call is redirected through it
    private static transient ISurgeon $surgeonFlag;

    public static String buildUserAgent() {
        if (InstrumentAPI.support($surgeonFlag, "-104422874")) {
            return (String) $surgeonFlag.surgeon$dispatch("-104422874", new Object[]{});
        }


        StringBuilder sb = new StringBuilder();
        Locale locale = Locale.getDefault();
        // No space separates the platform label from the release, so release 13 gives
        // "...Android13".
        sb.append("tanhao_mobile (Linux; U; Android");
        sb.append(Build.VERSION.RELEASE);
        sb.append("; ");
        // Locale.toString gives forms such as en_US.
        sb.append(locale.toString());

        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            sb.append("; ");
            sb.append(model);
        }

        String buildVersion = Build.ID;
        if (!TextUtils.isEmpty(buildVersion)) {
            sb.append("; Build/");
            sb.append(buildVersion);
        }

        String uuid = DeviceIdHelper.INSTANCE.getUuid();
        if (!TextUtils.isEmpty(uuid)) {
            sb.append("; ");
            sb.append(uuid);
        }

        // The screen size is written as width x height, such as 1080x2400, and the closing
        // parenthesis ends the platform section.
        sb.append("; ")
                .append(DisplayUtils.getScreenWidth() + "x" + DisplayUtils.getScreenHeight())
                .append(") ");
        // The app token joins the package, version code, channel and version name with slashes.
        sb.append("com.vip.gcmall").append("/").append(1040).append("/").append(ChannelUtil.getChannel()).append("/").append("1.4.0").append(" ");
        sb.append("AliApp(ACME-VIP/").append("1.4.0").append(") ");
        sb.append("UT4Aplus/").append("0.2.29").append("; ");
        sb.append("density/").append(DisplayUtils.getDensity()).append("; ");

        // These identifiers are appended without the emptiness checks used above, so a null String
        // value shows up as the text null.
        sb.append("app_id/").append(DiablobaseApp.getInstance().getOptions().getAppKey()).append("; ").append(" WindVane/").append("8.5.0").append("; ")
                .append("utdid/").append(DiablobaseApp.getInstance().getOptions().getUtdid()).append("; ")
                .append("umid_token/").append(UmidTokenProvider.getToken()).append("; ")
                .append("oaid/").append(DeviceIdHelper.INSTANCE.getOaid()).append("; ")
                .append("android_id/").append(AndroidIdProvider.getAndroidId()).append("; ");

        String result = sb.toString();
        AppLogger.debug("Browser_UserAgentUtils:useragent:" + result);
        return result;
    }
}
