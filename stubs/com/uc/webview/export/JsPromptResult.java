// Stand-in for the UC WebView SDK's JsPromptResult, over android.webkit.JsPromptResult (not served by any registry).
package com.uc.webview.export;

public class JsPromptResult extends JsResult {
    private final android.webkit.JsPromptResult mPromptResult;

    public JsPromptResult(android.webkit.JsPromptResult result) {
        super(result);
        mPromptResult = result;
    }

    public void confirm(String result) {
        if (mPromptResult != null) {
            mPromptResult.confirm(result);
        }
    }
}
