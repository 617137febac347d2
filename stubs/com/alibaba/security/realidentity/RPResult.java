// Stand-in for the real-person (face) verification SDK's audit result (not served by any registry).
package com.alibaba.security.realidentity;

public enum RPResult {
    AUDIT_PASS(1, "verification passed"),
    AUDIT_FAIL(2, "verification failed"),
    AUDIT_NOT(-1, "verification not completed");

    public final int code;
    public final String message;

    RPResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
