// Stand-in for the UT analytics SDK's JavaScript bridge "UT4Aplus" (not served by any registry).
package com.alibaba.ut.comm;

import android.webkit.JavascriptInterface;

/**
 * The object pages reach as "UT4Aplus" to send analytics events. There is no analytics service
 * here, so the events a page sends are accepted and go nowhere.
 */
public class JsBridge {
    private final Object webView;

    /** Bound to the web view (a UC WebView) whose page sends the events. */
    public JsBridge(Object webView) {
        this.webView = webView;
    }

    /** Takes one event from the page; answers an empty result. */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public String h5UT(String params) {
        return "";
    }
}
