// Stand-in for the WindVane SDK's WVUCWebChromeClient (not served by any registry).
package android.taobao.windvane.extra.uc;

import com.uc.webview.export.WebChromeClient;

/** The WindVane chrome client of a UC WebView; it keeps the UC defaults. */
public class WVUCWebChromeClient extends WebChromeClient {
}
