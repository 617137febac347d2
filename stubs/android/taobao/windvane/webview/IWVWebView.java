// Stand-in for the WindVane SDK's IWVWebView (not served by any registry).
package android.taobao.windvane.webview;

import android.content.Context;

/** A web view that bridge handlers can talk back to. */
public interface IWVWebView {
    Context getContext();

    String getUrl();

    /** Runs a script in the page. */
    void evaluateJavascript(String script);
}
