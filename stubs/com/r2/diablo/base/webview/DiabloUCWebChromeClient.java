// Stand-in for the Diablo webview SDK's DiabloUCWebChromeClient (not served by any registry).
package com.r2.diablo.base.webview;

import android.taobao.windvane.extra.uc.WVUCWebChromeClient;

import com.uc.webview.export.WebView;

/** The web container's chrome client: hides the loading view once the page is fully loaded. */
public class DiabloUCWebChromeClient extends WVUCWebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress >= 100 && view instanceof DiabloUCWebView) {
            ((DiabloUCWebView) view).getWvUIModel().hideLoadingView();
        }
    }
}
