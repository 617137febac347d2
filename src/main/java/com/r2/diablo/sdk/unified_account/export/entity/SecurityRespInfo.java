package com.r2.diablo.sdk.unified_account.export.entity;

import com.alibaba.fastjson.JSONObject;

/**
 * The outcome of a real-name / real-person / identity check: a code ("SUCCESS" or an error code such
 * as SECURITY_AUTH_ERROR, SECURITY_AUTH_NETWORK_EXCEPTION), a message and the page's data (JSON text).
 */
public class SecurityRespInfo {
    private String code;
    private String message;
    private String data;

    /** A fresh, empty result. */
    public static SecurityRespInfo warp() {
        return new SecurityRespInfo();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String toJSONString() {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("message", message);
        json.put("data", data);
        return json.toJSONString();
    }

    @Override
    public String toString() {
        return "SecurityRespInfo{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
