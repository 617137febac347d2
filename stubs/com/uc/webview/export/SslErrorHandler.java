// Stand-in for the UC WebView SDK's SslErrorHandler, over android.webkit.SslErrorHandler (not served by any registry).
package com.uc.webview.export;

public class SslErrorHandler {
    private final android.webkit.SslErrorHandler mHandler;

    public SslErrorHandler(android.webkit.SslErrorHandler handler) {
        mHandler = handler;
    }

    public void proceed() {
        if (mHandler != null) {
            mHandler.proceed();
        }
    }

    public void cancel() {
        if (mHandler != null) {
            mHandler.cancel();
        }
    }
}
