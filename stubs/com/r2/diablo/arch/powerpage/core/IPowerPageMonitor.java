// Stand-in for the Diablo PowerPage SDK's IPowerPageMonitor (not served by any registry).
package com.r2.diablo.arch.powerpage.core;

import java.util.HashMap;

/** Receives a PowerPage container's stage timings and statistics events. */
public interface IPowerPageMonitor {
    void stageAnalyse(String pageCode, String spm, String spmUrl, String spmPre, String stage, long cost);

    void stat(String pageName, String pageCode, String spm, String spmUrl, String spmPre, String action,
              HashMap<String, Object> data);
}
