// Stand-in for the UC WebView SDK's WebViewClient (not served by any registry).
package com.uc.webview.export;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;

/**
 * Page-load callbacks of a UC WebView. The UC WebView here forwards Android's WebViewClient calls to
 * it, with the UC WebView and UC-typed arguments.
 */
public class WebViewClient {

    /** Returning true keeps the WebView from loading the URL itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    /** Main-frame load error in the older form. */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    /** Load error of any resource; request.isForMainFrame() tells the page apart. */
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    /** By default a certificate error stops the load. */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (handler != null) {
            handler.cancel();
        }
    }

    /** By default form data is not sent again. */
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (dontResend != null) {
            dontResend.sendToTarget();
        }
    }
}
