// Stand-in for the UC WebView SDK's WebSettings, over android.webkit.WebSettings (not served by any registry).
package com.uc.webview.export;

/**
 * Settings of one UC WebView, handed on to the Android WebView that renders it. Settings Android no
 * longer has (the application cache, render priority) are kept here only.
 */
public class WebSettings {
    public enum RenderPriority {
        NORMAL,
        HIGH,
        LOW
    }

    private final android.webkit.WebSettings mCore;
    /**
     * Only setAppCacheEnabled writes this flag and nothing reads it; Android's WebSettings has had
     * no application-cache setter since API level 33.
     */
    private boolean mAppCacheEnabled;
    private RenderPriority mRenderPriority = RenderPriority.NORMAL;

    /**
     * A null core is not checked here, so any forwarded getter or setter would then throw
     * NullPointerException.
     */
    public WebSettings(android.webkit.WebSettings core) {
        mCore = core;
    }

    public boolean getLoadWithOverviewMode() {
        return mCore.getLoadWithOverviewMode();
    }

    public void setLoadWithOverviewMode(boolean overview) {
        mCore.setLoadWithOverviewMode(overview);
    }

    public boolean getUseWideViewPort() {
        return mCore.getUseWideViewPort();
    }

    public void setUseWideViewPort(boolean use) {
        mCore.setUseWideViewPort(use);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        mCore.setBuiltInZoomControls(enabled);
    }

    public boolean getSupportZoom() {
        return mCore.supportZoom();
    }

    public void setSupportZoom(boolean support) {
        mCore.setSupportZoom(support);
    }

    public void setRenderPriority(RenderPriority priority) {
        mRenderPriority = priority;
    }

    public void setAppCacheEnabled(boolean enabled) {
        mAppCacheEnabled = enabled;
    }

    public int getMixedContentMode() {
        return mCore.getMixedContentMode();
    }

    public void setMixedContentMode(int mode) {
        mCore.setMixedContentMode(mode);
    }

    public int getCacheMode() {
        return mCore.getCacheMode();
    }

    public void setCacheMode(int mode) {
        mCore.setCacheMode(mode);
    }

    public String getUserAgentString() {
        return mCore.getUserAgentString();
    }

    public void setUserAgentString(String ua) {
        mCore.setUserAgentString(ua);
    }

    public void setDomStorageEnabled(boolean flag) {
        mCore.setDomStorageEnabled(flag);
    }

    public boolean getDatabaseEnabled() {
        return mCore.getDatabaseEnabled();
    }

    public void setDatabaseEnabled(boolean flag) {
        mCore.setDatabaseEnabled(flag);
    }

    public boolean getLoadsImagesAutomatically() {
        return mCore.getLoadsImagesAutomatically();
    }

    public void setLoadsImagesAutomatically(boolean flag) {
        mCore.setLoadsImagesAutomatically(flag);
    }

    public int getMinimumFontSize() {
        return mCore.getMinimumFontSize();
    }

    public void setMinimumFontSize(int size) {
        mCore.setMinimumFontSize(size);
    }

    public void setSupportMultipleWindows(boolean support) {
        mCore.setSupportMultipleWindows(support);
    }

    public void setJavaScriptEnabled(boolean flag) {
        mCore.setJavaScriptEnabled(flag);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        mCore.setJavaScriptCanOpenWindowsAutomatically(flag);
    }
}
