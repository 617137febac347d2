// Stand-in for the Diablo webview SDK's DiabloUCWebViewClient (not served by any registry).
package com.r2.diablo.base.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;

import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

/**
 * The web container's page-load client: shows the loading view while a page loads, reports
 * main-frame and certificate errors to the page host, and shows the error page unless the app
 * handles errors itself.
 */
public class DiabloUCWebViewClient extends WebViewClient {
    protected final Context mContext;

    public DiabloUCWebViewClient(Context context) {
        mContext = context;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (view instanceof DiabloUCWebView) {
            ((DiabloUCWebView) view).getWvUIModel().showLoadingView();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (view instanceof DiabloUCWebView) {
            ((DiabloUCWebView) view).getWvUIModel().hideLoadingView();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        onMainFrameError(view, errorCode, description);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request != null && request.isForMainFrame()) {
            onMainFrameError(view, error != null ? error.getErrorCode() : 0,
                    error != null && error.getDescription() != null ? error.getDescription().toString() : null);
        }
    }

    private void onMainFrameError(WebView view, int errorCode, String description) {
        if (!(view instanceof DiabloUCWebView)) {
            return;
        }
        DiabloUCWebView webView = (DiabloUCWebView) view;
        if (webView.getWvBridgeSource() != null) {
            webView.getWvBridgeSource().processPageError(errorCode, description);
        }
        if (!webView.isOpenOverrideErrorHandle()) {
            webView.getWvUIModel().loadErrorPage();
        }
    }

    /** The page host decides about the certificate; with no host the load is cancelled. */
    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        IWVBridgeSource source = view instanceof DiabloUCWebView ? ((DiabloUCWebView) view).getWvBridgeSource() : null;
        if (source == null) {
            super.onReceivedSslError(view, handler, error);
            return;
        }
        source.processSslError(new IWebViewSslErrorHandler() {
            @Override
            public void proceed() {
                handler.proceed();
            }

            @Override
            public void cancel() {
                handler.cancel();
            }
        }, error);
    }
}
