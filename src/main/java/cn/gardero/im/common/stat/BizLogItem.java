package cn.gardero.im.common.stat;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One IM SDK log record of a channel ("stat" for business events, "tech" for technical ones):
 * its key, time and fields. {@link #commit()} queues it for the channel's next batch upload;
 * {@link #uploadNow()} sends it at once.
 */
public class BizLogItem {
    private final String key;
    private final String logAlias;
    private final long time = System.currentTimeMillis();
    private final Map<String, String> fields = new LinkedHashMap<>();

    BizLogItem(String key, String logAlias) {
        this.key = key;
        this.logAlias = logAlias;
    }

    /** A new record of the given channel. */
    public static BizLogItem create(String key, String alias) {
        return BizLog.getInstance().newItem(key, alias);
    }

    public BizLogItem put(String name, String value) {
        if (name != null && value != null) {
            fields.put(name, value);
        }
        return this;
    }

    public BizLogItem putAll(Map<String, String> values) {
        if (values != null) {
            for (Map.Entry<String, String> e : values.entrySet()) {
                put(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public String getKey() {
        return key;
    }

    public String getLogAlias() {
        return logAlias;
    }

    public long getTime() {
        return time;
    }

    public Map<String, String> getFields() {
        return fields;
    }

    /** Queues the record for the channel's batch upload. */
    public void commit() {
        final BizLog bizLog = BizLog.getInstance();
        bizLog.execute(() -> bizLog.getLogStatOf(this).add(this));
    }

    /** Sends the record now, on the log thread. */
    public void uploadNow() {
        final BizLog bizLog = BizLog.getInstance();
        bizLog.execute(() -> bizLog.tryUploadNow(this));
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        json.put("ac_action", key);
        json.put("ac_channel", logAlias);
        json.put("ac_time", String.valueOf(time));
        for (Map.Entry<String, String> e : fields.entrySet()) {
            json.put(e.getKey(), e.getValue());
        }
        return json.toJSONString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
