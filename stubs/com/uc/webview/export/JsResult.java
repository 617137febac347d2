// Stand-in for the UC WebView SDK's JsResult, over android.webkit.JsResult (not served by any registry).
package com.uc.webview.export;

public class JsResult {
    private final android.webkit.JsResult mResult;

    public JsResult(android.webkit.JsResult result) {
        mResult = result;
    }

    public void cancel() {
        if (mResult != null) {
            mResult.cancel();
        }
    }

    public void confirm() {
        if (mResult != null) {
            mResult.confirm();
        }
    }
}
