/*
 * Seven login kinds, each carrying a short lowercase string from getType; for example, PHONE_SMS
 * gives "sms".
 */
package com.r2.diablo.sdk.unified_account.export.entity;

/** How an account session was obtained. */
public enum LoginType {
    AUTO_LOGIN("auto"),
    PHONE_SMS("sms"),
    PHONE_PASSWORD("password"),
    MOBILE_AUTH("mobile_auth"),
    SWITCH_LOGIN("switch"),
    THIRD_PARTY_TAOBAO("taobao"),
    THIRD_PARTY_ALIPAY("alipay");

    private final String type;

    LoginType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
