// Stand-in for the Diablo webview SDK's business stat handler type (not served by any registry).
package com.r2.diablo.base.webview;

import java.util.Map;

/** Receives the web container's statistics events. */
public interface IBizAcLogStatHandler {
    void onStat(String action, Map<String, String> args);
}
