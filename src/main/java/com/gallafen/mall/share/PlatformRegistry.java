/*
 * Builds the ordered list of share channels to show. loadPlatforms picks one of two name tables
 * and keeps the names the caller asked for, or the whole table when none are given. It wraps each
 * name in a PlatformBean whose sort key comes from getPlatformCode, sorts the list, and
 * getPlatforms hands that list out. The list is rebuilt on every load, so call loadPlatforms
 * before getPlatforms, which otherwise returns null.
 */
package com.gallafen.mall.share;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlatformRegistry {
    private static transient ISurgeon $surgeonFlag;
    private List<PlatformBean> platforms;
    /**
     * Channel table used when isImage is false; requested names are matched against the first
     * column.
     */
    private final String[][] defaultPlatforms = new String[][]{{"QQ", "3"}, {"QZone", "3"}, {"SinaWeibo", "2"},
            {"Wechat", "4"}, {"WechatMoments", "4"}, {"CopyUrl", "1"}, {"kouling", "5"}, {"more", "12"}};
    private final String[][] extraPlatforms = new String[][]{{"DouYin", "9"}, {"downloadPic", "10"}};

    /**
     * The sort key comes from getPlatformCode(name), e.g. "kouling" gets "6".
     */
    private PlatformBean createPlatform(String name, String order) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "657743690")) {
            return (PlatformBean) surgeon.surgeon$dispatch("657743690", new Object[]{this, name, order});
        }
        PlatformBean platform = new PlatformBean();
        platform.setName(name);
        platform.setSortId(getPlatformCode(name));

        return platform;
    }

    /**
     * platformList holds comma-separated names matched exactly with no trimming, so " QQ" matches
     * nothing. Unknown names are dropped, repeated names add repeated beans, and the result is
     * sorted by code. For example, "more,Wechat,QQ" becomes QQ(1), Wechat(2), more(12).
     */
    public void loadPlatforms(String platformList, boolean isImage) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-627724408")) {
            surgeon.surgeon$dispatch("-627724408", new Object[]{this, platformList, isImage});
            return;
        }
        this.platforms = new ArrayList<PlatformBean>();
        String[] apps = null;
        if (!(platformList == null || platformList.equals(""))) {
            apps = platformList.split(",");
        }
        String[][] sortPlatforms = defaultPlatforms;
        if (isImage) {
            sortPlatforms = extraPlatforms;
        }
        // If names are given but none match, the list stays empty. A null, empty or comma-only
        // string loads the whole table instead, because split gives no elements for it.
        if (apps != null && apps.length > 0) {
            for (String app : apps) {
                for (String[] platformString : sortPlatforms) {
                    if (platformString[0].equals(app)) {
                        PlatformBean platform = createPlatform(platformString[0], platformString[1]);
                        platforms.add(platform);
                        break;
                    }
                }
            }
        } else {
            // default apps
            for (String[] platformString : sortPlatforms) {
                PlatformBean platform = createPlatform(platformString[0], platformString[1]);
                platforms.add(platform);
            }
        }

        if (platforms != null && platforms.size() > 0) {
            Collections.sort(platforms);
        }
    }

    /**
     * Unknown names such as "sharePoster" get "0" and so sort ahead of every known channel; a null
     * name throws NullPointerException from the string switch.
     */
    public static String getPlatformCode(String name) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1034042571")) {
            return (String) surgeon.surgeon$dispatch("1034042571", new Object[]{name});
        }
        String code = "0";
        switch (name) {
            case "more":
                code = "12";
                break;
            case "QQ":
                code = "1";
                break;
            case "QZone":
                code = "4";
                break;
            case "Wechat":
                code = "2";
                break;
            case "WechatFavorite":
                code = "8";
                break;
            case "WechatMoments":
                code = "3";
                break;
            case "SinaWeibo":
                code = "5";
                break;
            case "CopyUrl":
                code = "7";
                break;
            case "kouling":
                code = "6";
                break;
            case "DouYin":
                code = "9";
                break;
            case "downloadPic":
                code = "10";
                break;
        }
        return code;

    }

    public List<PlatformBean> getPlatforms() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1538470161")) {
            return (List<PlatformBean>) surgeon.surgeon$dispatch("1538470161", new Object[]{this});
        }
        return platforms;
    }
}
