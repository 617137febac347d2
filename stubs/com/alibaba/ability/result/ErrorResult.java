// Stand-in for the Alibaba ability (MegaAbility) SDK's ErrorResult (not served by any registry).
package com.alibaba.ability.result;

import java.util.Map;

/** A failed ability call: its code and message. */
public class ErrorResult {
    private final String code;
    private final String msg;
    private final Map<String, Object> data;

    public ErrorResult(String code, String msg, Map<String, Object> data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
