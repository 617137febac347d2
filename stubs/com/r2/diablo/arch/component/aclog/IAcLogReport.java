// Stand-in for the Diablo aclog SDK's log upload contract (not served by any registry).
package com.r2.diablo.arch.component.aclog;

import java.util.Collection;

/** Uploads log lines (each one JSON object text) and reports the outcome to the listener. */
public interface IAcLogReport {
    void upload(String requestItem, IAcLogReportListener listener);

    void upload(Collection<String> requestItems, IAcLogReportListener listener);
}
