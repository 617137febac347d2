// Stand-in for the Diablo webview SDK's start-up settings (not served by any registry).
package com.r2.diablo.base.webview;

import com.r2.diablo.base.webview.handler.IWVBridgeHandler;

import java.util.Set;

/** What DiablobaseWebView.initialize is given; built with a Builder (see ktx.webviewSettings). */
public class DiablobaseWebViewSettings {
    String appId;
    String ttid;
    String appTag;
    String fileAuthority;
    String ucsdkappkeySec;
    boolean wvJsbridge;
    boolean wvMonitor;
    boolean wvDebug;
    boolean wvPackage;
    boolean zCache;
    boolean degradeAliNetwork;
    boolean uploadService;
    boolean downloadU4Core;
    Set<IWVBridgeHandler> bridgeSet;
    IBizAcLogStatHandler bizAcLogStatHandler;

    public String getAppId() {
        return appId;
    }

    public String getTtid() {
        return ttid;
    }

    public String getAppTag() {
        return appTag;
    }

    /** Authority of the app's FileProvider, for files pages pick or download. */
    public String getFileAuthority() {
        return fileAuthority;
    }

    public boolean isWvDebug() {
        return wvDebug;
    }

    public Set<IWVBridgeHandler> getBridgeSet() {
        return bridgeSet;
    }

    public IBizAcLogStatHandler getBizAcLogStatHandler() {
        return bizAcLogStatHandler;
    }

    public static class Builder {
        private final DiablobaseWebViewSettings s = new DiablobaseWebViewSettings();

        public Builder setAppId(String appId) {
            s.appId = appId;
            return this;
        }

        public Builder setTtid(String ttid) {
            s.ttid = ttid;
            return this;
        }

        public Builder setWvJsbridge(boolean enable) {
            s.wvJsbridge = enable;
            return this;
        }

        public Builder setWvMonitor(boolean enable) {
            s.wvMonitor = enable;
            return this;
        }

        public Builder setWvDebug(boolean debug) {
            s.wvDebug = debug;
            return this;
        }

        public Builder setWvPackage(boolean enable) {
            s.wvPackage = enable;
            return this;
        }

        public Builder setZCache(boolean enable) {
            s.zCache = enable;
            return this;
        }

        public Builder setDegradeAliNetwork(boolean degrade) {
            s.degradeAliNetwork = degrade;
            return this;
        }

        public Builder setUploadService(boolean enable) {
            s.uploadService = enable;
            return this;
        }

        public Builder setDownloadU4Core(boolean download) {
            s.downloadU4Core = download;
            return this;
        }

        public Builder setAppTag(String appTag) {
            s.appTag = appTag;
            return this;
        }

        public Builder setFileAuthority(String authority) {
            s.fileAuthority = authority;
            return this;
        }

        public Builder setUcsdkappkeySec(String key) {
            s.ucsdkappkeySec = key;
            return this;
        }

        /** Bridge handlers registered when the web container starts. */
        public Builder setBridgeSet(Set<IWVBridgeHandler> bridgeSet) {
            s.bridgeSet = bridgeSet;
            return this;
        }

        public Builder setBizAcLogStatHandler(IBizAcLogStatHandler handler) {
            s.bizAcLogStatHandler = handler;
            return this;
        }

        public DiablobaseWebViewSettings build() {
            return s;
        }
    }
}
