// Stand-in for the operator one-tap sign-in SDK's token answer (not served by any registry).
package com.mobile.auth.gatewayauth.model;

import org.json.JSONObject;

/** The answer of a token request: code, message and (on success) the login token. */
public class TokenRet {
    private String code;
    private String msg;
    private String token;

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** Reads the SDK's JSON answer text; null when it is not JSON. */
    public static TokenRet fromJson(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            TokenRet ret = new TokenRet();
            ret.code = json.optString("code", null);
            ret.msg = json.optString("msg", null);
            ret.token = json.optString("token", null);
            return ret;
        } catch (Exception e) {
            return null;
        }
    }
}
