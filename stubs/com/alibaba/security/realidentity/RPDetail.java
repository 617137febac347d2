// Stand-in for the real-person (face) verification SDK's result detail (not served by any registry).
package com.alibaba.security.realidentity;

/** Why a verification ended as it did. */
public class RPDetail {
    private final String code;
    private final String msg;

    public RPDetail(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "RPDetail{code=" + code + ", msg=" + msg + "}";
    }
}
