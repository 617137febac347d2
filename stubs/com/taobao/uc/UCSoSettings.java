// Stand-in for the Taobao UC kernel settings (UCSoSettings; not served by any registry).
package com.taobao.uc;

/**
 * Where the UC kernel library is downloaded from, per build type and ABI. Pages here render with
 * Android's WebView, so the addresses are only kept.
 */
public class UCSoSettings {
    private static final UCSoSettings INSTANCE = new UCSoSettings();

    private String mUCCoreDebug32;
    private String mUCCoreDebug64;
    private String mUCCoreRelease32;
    private String mUCCoreRelease64;

    /** The release UC core addresses in use (null when the app runs on Android's WebView only). */
    public String UC_CORE_URL_64;
    public String UC_CORE_URL_32;

    public static UCSoSettings getInstance() {
        return INSTANCE;
    }

    public UCSoSettings setUCCoreDebug32(String url) {
        mUCCoreDebug32 = url;
        return this;
    }

    public UCSoSettings setUCCoreDebug64(String url) {
        mUCCoreDebug64 = url;
        return this;
    }

    public UCSoSettings setUCCoreRelease32(String url) {
        mUCCoreRelease32 = url;
        UC_CORE_URL_32 = url;
        return this;
    }

    public UCSoSettings setUCCoreRelease64(String url) {
        mUCCoreRelease64 = url;
        UC_CORE_URL_64 = url;
        return this;
    }
}
