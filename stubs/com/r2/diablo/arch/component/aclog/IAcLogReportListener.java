// Stand-in for the Diablo aclog SDK's upload listener (not served by any registry).
package com.r2.diablo.arch.component.aclog;

public interface IAcLogReportListener {
    void onUploadSuccess();

    void onUploadFailed(Exception e);
}
