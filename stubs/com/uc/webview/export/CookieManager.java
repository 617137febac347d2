// Stand-in for the UC WebView SDK's CookieManager, over android.webkit.CookieManager (not served by any registry).
package com.uc.webview.export;

/** The UC engine here is Android's WebView, so UC cookies live in Android's cookie store. */
public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    public void setCookie(String url, String value) {
        android.webkit.CookieManager.getInstance().setCookie(url, value);
    }

    public void flush() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
