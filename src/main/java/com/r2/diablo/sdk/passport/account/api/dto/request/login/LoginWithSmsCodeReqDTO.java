/*
 * Request body for SMS-code login: the phone number, the received code and the area code, all
 * plain strings next to the inherited scene code and step token.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

/** Login with a phone number and the SMS code sent to it. */
public class LoginWithSmsCodeReqDTO extends com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO {
    private String mobile;
    private String smsCode;
    /**
     * areaCode is kept apart from mobile; the class neither joins nor checks them, so mobile holds
     * the number exactly as the caller passed it.
     */
    private String areaCode;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public String toString() {
        return "LoginWithSmsCodeReqDTO{" + "mobile=" + mobile + ", " + "smsCode=" + smsCode + ", " + "areaCode=" + areaCode + "}";
    }
}
