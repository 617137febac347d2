// Stand-in for the Diablo webview SDK's IWebViewSslErrorHandler (not served by any registry).
package com.r2.diablo.base.webview;

public interface IWebViewSslErrorHandler {
    void proceed();

    void cancel();
}
