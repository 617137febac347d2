/*
 * Lazily reads the "pullup" extra from the channel info of the app's package file and caches it in
 * a static field. A null cache means the value has not been read yet. After the first read the
 * cache is never null, so later calls return it without reading the package again.
 */
package com.gallafen.mall.launch;

import android.content.Context;

import java.util.Map;

import channel.ChannelReader;
import channel.ChannelResult;
import logging.AppLogger;

public class ChannelPullupTool {
    private static String channelPullup;
    public static String getChannelPullup(Context context) {
        if (channelPullup == null) loadChannelPullup(context.getPackageResourcePath());
        return channelPullup;
    }

    // Reads the "pullup" entry from the package's channel info; falls back to an empty string.
    private static void loadChannelPullup(String packagePath) {
        ChannelResult result = ChannelReader.read(packagePath);
        AppLogger.log("ChannelTool result = " + result);
        if (result != null && result.isValid()) {
            ChannelResult.ChannelInfo info = result.getChannelInfo();
            if (info != null) {
                Map<String, String> exInfo = info.getExtras();
                if (exInfo != null) {
                    channelPullup = exInfo.get("pullup");
                }
            }
        }
        // Storing "" rather than null marks the read as done, so a missing entry isn't looked up
        // again on each call.
        if (channelPullup == null) channelPullup = "";
    }
}
