// Stand-in for the Diablo webview SDK's IWebViewExtra (not served by any registry).
package com.r2.diablo.base.webview;

/** Extra state of the web view a bridge call came from; callers only pass it on. */
public interface IWebViewExtra {
}
