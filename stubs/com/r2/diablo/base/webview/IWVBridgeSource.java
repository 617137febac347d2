// Stand-in for the Diablo webview SDK's IWVBridgeSource (not served by any registry).
package com.r2.diablo.base.webview;

import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;

/** The page host (a web fragment) that bridge handlers act on. */
public interface IWVBridgeSource {
    Context getContext();

    View getSourceView();

    Bundle getSourceBundle();

    /** Kind of page, e.g. "h5". */
    String getSourceType();

    int getStatusBarHeight();

    void close();

    void reload();

    boolean loadUrl(String url);

    String getCurrentUrl();

    void interceptBack(boolean intercept);

    void pullRefresh(String source, int currentPage);

    void switchToTab(String tab, int trigger);

    void onBridgeEvent(String type, Object event, Object ext);

    void onBridgeCallback(String type, Object data);

    /** A main-frame load failed. */
    void processPageError(int errorCode, String errorMsg);

    /** A certificate error; the source may proceed or cancel through the handler. */
    void processSslError(IWebViewSslErrorHandler handler, SslError error);

    void onPageLoadComplete(Bundle param);

    void onPageLoadComplete(String param1, String param2);

    void onPageLoadComplete(String param1, String param2, String param3, String param4);
}
