/*
 * Holds the pieces shared by the monitor classes. Timestamps are uptime milliseconds, durations
 * are their difference, and error fields are added to an item in place.
 */
package cn.gardero.im.core.monitor;

import android.os.SystemClock;

import cn.gardero.im.common.stat.BizLogItem;

import com.alibaba.dingpaas.base.DPSError;

/** Shared helpers of the SDK monitors: tech log records, successes batched, failures sent at once. */
final class MonitorLog {
    private MonitorLog() {
    }

    static long now() {
        // Uptime is monotonic, so later changes to the wall clock cannot skew a duration.
        return SystemClock.uptimeMillis();
    }

    static BizLogItem item(String action) {
        return BizLogItem.create(action, "tech");
    }

    static String duration(long start) {
        // For example, a start of 1000 and a now of 1250 give "250".
        return String.valueOf(now() - start);
    }

    static BizLogItem error(BizLogItem item, DPSError error) {
        // A null error leaves the item unchanged; the same item is returned either way so the
        // caller can keep chaining.
        if (error != null) {
            item.put("code", String.valueOf(error.getCode()))
                    .put("message", error.getReason())
                    .put("detail", error.getDeveloperMessage());
        }
        return item;
    }
}
