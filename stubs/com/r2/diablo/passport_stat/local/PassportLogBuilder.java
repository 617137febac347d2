// Stand-in for the passport statistics SDK's H5 log builder (not served by any registry).
package com.r2.diablo.passport_stat.local;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/** A log line sent for a passport web page (member.stat bridge action); send writes it to the log. */
public class PassportLogBuilder {
    private final String action;
    private final Map<String, Object> params = new LinkedHashMap<>();

    private PassportLogBuilder(String action) {
        this.action = action;
    }

    public static PassportLogBuilder create(String action) {
        return new PassportLogBuilder(action);
    }

    public PassportLogBuilder addParam(String key, Object value) {
        if (key != null && !key.isEmpty() && value != null) {
            params.put(key, value);
        }
        return this;
    }

    public PassportLogBuilder addParams(Map<String, ?> values) {
        if (values != null) {
            for (Map.Entry<String, ?> e : values.entrySet()) {
                addParam(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void send() {
        Log.i("PassportLog", action + " " + params);
    }
}
