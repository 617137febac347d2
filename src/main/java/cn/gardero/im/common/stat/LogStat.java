package cn.gardero.im.common.stat;

import android.content.Context;

import com.r2.diablo.arch.component.aclog.IAcLogReport;
import com.r2.diablo.arch.component.aclog.IAcLogReportListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The log channel of one alias ("stat" or "tech"). Committed records are kept until
 * {@link #BATCH_SIZE} of them are waiting, then sent together to the channel's offline upload API;
 * {@link #upload} sends one record to the real-time API at once. Records of a failed batch are
 * kept for the next one.
 */
public class LogStat {
    static final int BATCH_SIZE = 20;

    private final Context context;
    private final String alias;
    private final IAcLogReport offlineReport;
    private final IAcLogReport realTimeReport;
    private final List<BizLogItem> pending = new ArrayList<>();

    public LogStat(Context context, String alias) {
        this.context = context;
        this.alias = alias;
        this.offlineReport = new BizLogReport(alias, "offline");
        this.realTimeReport = new BizLogReport(alias, "real_time");
    }

    public String getAlias() {
        return alias;
    }

    public Context getContext() {
        return context;
    }

    BizLogItem create(String key, String alias) {
        return new BizLogItem(key, alias == null ? this.alias : alias);
    }

    synchronized void add(BizLogItem item) {
        pending.add(item);
        if (pending.size() >= BATCH_SIZE) {
            flush();
        }
    }

    /** Sends every waiting record in one batch. */
    public synchronized void flush() {
        if (pending.isEmpty()) {
            return;
        }
        final List<BizLogItem> batch = new ArrayList<>(pending);
        pending.clear();
        List<String> lines = new ArrayList<>();
        for (BizLogItem item : batch) {
            lines.add(item.toJsonString());
        }
        offlineReport.upload(lines, new IAcLogReportListener() {
            @Override
            public void onUploadSuccess() {
            }

            @Override
            public void onUploadFailed(Exception e) {
                synchronized (LogStat.this) {
                    pending.addAll(0, batch);
                }
            }
        });
    }

    synchronized int pendingCount() {
        return pending.size();
    }

    void upload(BizLogItem item) {
        realTimeReport.upload(item.toJsonString(), null);
    }
}
