/*
 * Carries the phone number and its area code as two plain strings beside the inherited scene code
 * and step token.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

/** Asks the server to send a login SMS code to the phone. */
public class SendSmsCodeReqDTO extends com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO {
    private String mobile;
    /**
     * areaCode is a separate string from mobile, and each setter stores its value as given.
     */
    private String areaCode;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public String toString() {
        return "SendSmsCodeReqDTO{" + "mobile=" + mobile + ", " + "areaCode=" + areaCode + "}";
    }
}
