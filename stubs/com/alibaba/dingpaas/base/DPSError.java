// Stand-in for the DingTalk PaaS (AIM) SDK's error value (not served by any registry).
package com.alibaba.dingpaas.base;

public class DPSError {
    public static final int CODE_INVALID_PARAM = 1001;
    public static final int CODE_NOT_FOUND = 1004;
    public static final int CODE_NOT_LOGGED_IN = 1401;

    public int code;
    public String reason;
    public String developerMessage;

    public DPSError(int code, String reason, String developerMessage) {
        this.code = code;
        this.reason = reason;
        this.developerMessage = developerMessage;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public String getDeveloperMessage() {
        return developerMessage;
    }

    @Override
    public String toString() {
        return "DPSError{code=" + code + ", reason=" + reason + ", developerMessage=" + developerMessage + "}";
    }
}
