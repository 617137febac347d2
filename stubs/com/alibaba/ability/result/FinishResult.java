// Stand-in for the Alibaba ability (MegaAbility) SDK's FinishResult (not served by any registry).
package com.alibaba.ability.result;

import java.util.Map;

/** The end of an ability call, with its data. */
public class FinishResult {
    private final String code;
    private final String msg;
    private final Map<String, Object> data;

    public FinishResult(String code, String msg, Map<String, Object> data) {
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
