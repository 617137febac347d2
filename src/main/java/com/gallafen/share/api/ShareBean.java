/*
 * Holds the data for one share request as plain mutable fields behind getters and setters, and two
 * getters do more than return a field: getContent caps long text, and getPosterUri turns the
 * stored poster file path into a content URI that another package may read. Every method, toString
 * included, first asks InstrumentAPI.support whether the static ISurgeon hook handles that
 * method's key. If it does, the method returns the hook's dispatch result, or just returns for
 * setters, without running its own body. Nothing is checked on set, so any value, null included,
 * is stored as given.
 */
package com.gallafen.share.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.File;

import logging.AppLogger;

/**
 * Keep tells code shrinkers not to remove or rename this class or its members.
 */
@Keep
public class ShareBean {
    /**
     * Shared by all instances; when InstrumentAPI.support accepts it for a method's key, the hook
     * runs in place of that method and receives this object and the arguments in an Object array.
     */
    private static transient ISurgeon $surgeonFlag;

    private String platForm;

    private String title;

    private String callback;

    private String targetUrl;

    private String imgUrl;

    private String content;

    private String source;

    /**
     * Stays 0 until setLogoId is called, since int fields default to zero.
     */
    private int logoId;

    /**
     * Kept as one string; nothing in this class splits or parses it.
     */
    private String platformList;

    private boolean isNewStyleShare;

    /**
     * Stored by reference, so the getter returns the same fastjson instance and changes made
     * through it show up in this bean.
     */
    private JSONObject posterParams;

    /**
     * Filesystem path that getPosterUri turns into a shareable content URI.
     */
    private String posterPath;

    /**
     * Null or empty content is returned unchanged. Anything over 1024 characters becomes its first
     * 1020 characters plus three dots, so a 1500-character text comes back as 1023 characters,
     * while exactly 1024 characters pass through whole.
     */
    public String getContent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1412329358")) {
            return (String) surgeon.surgeon$dispatch("1412329358", new Object[]{this});
        }
        if (!TextUtils.isEmpty(content)) {
            // Long content is cut to 1020 characters plus an ellipsis
            if (content.length() > 1024) {
                return content.substring(0, 1020) + "...";
            }

            return content;
        }

        return content;
    }

    /**
     * Returns null when no poster path is set. Otherwise it wraps the file in a content URI under
     * the fixed FileProvider authority, grants packageName read access to that URI, and returns
     * the URI as a string.
     */
    public String getPosterUri(Context context, String packageName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-907109126")) {
            return (String) surgeon.surgeon$dispatch("-907109126", new Object[]{this, context, packageName});
        }
        if (TextUtils.isEmpty(posterPath)) {
            return null;
        }
        try {
            File file = new File(posterPath);
            // FileProvider throws IllegalArgumentException when the file lies outside the paths
            // configured for this authority; the catch below turns that, and any other Throwable,
            // into a logged error and a null result.
            Uri uriForFile = FileProvider.getUriForFile(context, "com.vip.gcmall.FileProvider", file);
            // The grant is what lets packageName open the URI; without it that package's reads
            // through the provider are refused.
            context.grantUriPermission(packageName, uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uriForFile.toString();
        } catch (Throwable throwable) {
            AppLogger.error(throwable);
        }
        return null;
    }

    public String getCallback() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-197445882")) {
            return (String) surgeon.surgeon$dispatch("-197445882", new Object[]{this});
        }
        return callback;
    }

    public String getImgUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "568966509")) {
            return (String) surgeon.surgeon$dispatch("568966509", new Object[]{this});
        }
        return imgUrl;
    }

    /**
     * The hook's result is unboxed from Integer, so the hook must return a non-null Integer here.
     */
    public int getLogoId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "903425996")) {
            return (Integer) surgeon.surgeon$dispatch("903425996", new Object[]{this});
        }
        return logoId;
    }

    public String getPlatForm() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "739426388")) {
            return (String) surgeon.surgeon$dispatch("739426388", new Object[]{this});
        }
        return platForm;
    }

    public String getPlatformList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1785174386")) {
            return (String) surgeon.surgeon$dispatch("1785174386", new Object[]{this});
        }
        return platformList;
    }

    public JSONObject getPosterParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1902923956")) {
            return (JSONObject) surgeon.surgeon$dispatch("-1902923956", new Object[]{this});
        }
        return posterParams;
    }

    public String getPosterPath() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2056884179")) {
            return (String) surgeon.surgeon$dispatch("2056884179", new Object[]{this});
        }
        return posterPath;
    }

    public String getSource() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "846667100")) {
            return (String) surgeon.surgeon$dispatch("846667100", new Object[]{this});
        }
        return source;
    }

    public String getTargetUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1040536115")) {
            return (String) surgeon.surgeon$dispatch("1040536115", new Object[]{this});
        }
        return targetUrl;
    }

    public String getTitle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4858477")) {
            return (String) surgeon.surgeon$dispatch("4858477", new Object[]{this});
        }
        return title;
    }

    /**
     * As with getLogoId, the hook must return a non-null Boolean for the unboxing to work.
     */
    public boolean isNewStyleShare() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-333930347")) {
            return (Boolean) surgeon.surgeon$dispatch("-333930347", new Object[]{this});
        }
        return isNewStyleShare;
    }

    /**
     * Like every setter here, stores the argument as is with no null or format check; when the
     * hook takes the call, the field stays untouched.
     */
    public void setCallback(String callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1708182888")) {
            surgeon.surgeon$dispatch("-1708182888", new Object[]{this, callback});
            return;
        }
        this.callback = callback;
    }

    public void setContent(String content) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-783716440")) {
            surgeon.surgeon$dispatch("-783716440", new Object[]{this, content});
            return;
        }
        this.content = content;
    }

    public void setImgUrl(String imgUrl) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-936999407")) {
            surgeon.surgeon$dispatch("-936999407", new Object[]{this, imgUrl});
            return;
        }
        this.imgUrl = imgUrl;
    }

    /**
     * The int is autoboxed into the Object array handed to the hook.
     */
    public void setLogoId(int logoId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1284404138")) {
            surgeon.surgeon$dispatch("-1284404138", new Object[]{this, logoId});
            return;
        }
        this.logoId = logoId;
    }

    public void setNewStyleShare(boolean isNewStyleShare) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-343456213")) {
            surgeon.surgeon$dispatch("-343456213", new Object[]{this, isNewStyleShare});
            return;
        }
        this.isNewStyleShare = isNewStyleShare;
    }

    public void setPlatForm(String platForm) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1565053706")) {
            surgeon.surgeon$dispatch("1565053706", new Object[]{this, platForm});
            return;
        }
        this.platForm = platForm;
    }

    public void setPlatformList(String platformList) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-96287828")) {
            surgeon.surgeon$dispatch("-96287828", new Object[]{this, platformList});
            return;
        }
        this.platformList = platformList;
    }

    public void setPosterParams(JSONObject posterParams) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-847306416")) {
            surgeon.surgeon$dispatch("-847306416", new Object[]{this, posterParams});
            return;
        }
        this.posterParams = posterParams;
    }

    public void setPosterPath(String posterPath) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1523983979")) {
            surgeon.surgeon$dispatch("1523983979", new Object[]{this, posterPath});
            return;
        }
        this.posterPath = posterPath;
    }

    public void setSource(String source) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-918215678")) {
            surgeon.surgeon$dispatch("-918215678", new Object[]{this, source});
            return;
        }
        this.source = source;
    }

    public void setTargetUrl(String targetUrl) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "226643619")) {
            surgeon.surgeon$dispatch("226643619", new Object[]{this, targetUrl});
            return;
        }
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1652986967")) {
            surgeon.surgeon$dispatch("-1652986967", new Object[]{this, title});
            return;
        }
        this.title = title;
    }

    @Override
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1824398537")) {
            return (String) surgeon.surgeon$dispatch("-1824398537", new Object[]{this});
        }
        // Covers platform, title, both URLs, content, source, logo id, platform list and poster
        // params, but not callback, posterPath or the new-style flag; content is the raw field,
        // not the truncated getContent value.
        return "ShareBean{" + "platForm='" + platForm + "', title='" + title + "', targetUrl='" + targetUrl
                + "', imgUrl='" + imgUrl + "', content='" + content + "', source='" + source + "'" + ", logoId="
                + logoId + ", platformList='" + platformList + "'" + ", posterParams=" + posterParams + '}';
    }
}
