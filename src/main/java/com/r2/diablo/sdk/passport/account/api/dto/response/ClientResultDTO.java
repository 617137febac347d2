package com.r2.diablo.sdk.passport.account.api.dto.response;

/**
 * The passport server's answer inside the gateway reply: a business result (success, code, msg) and
 * its data.
 */
public class ClientResultDTO<T> {
    private Boolean success;
    private String code;
    private String msg;
    private T data;

    /** False only when the server said so; an answer without the flag counts by its code. */
    public boolean isSuccess() {
        if (success != null) {
            return success;
        }
        return code == null || "SUCCESS".equalsIgnoreCase(code) || "200".equals(code);
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ClientResultDTO{success=" + success + ", code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
