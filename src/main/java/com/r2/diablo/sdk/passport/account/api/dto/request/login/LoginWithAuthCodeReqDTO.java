/*
 * Request body holding one auth code string beside the inherited scene code and step token; it is
 * stored as given and is the only field toString prints.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

/** One-tap login with the operator's token. */
public class LoginWithAuthCodeReqDTO extends com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO {
    private String authCode;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    @Override
    public String toString() {
        return "LoginWithAuthCodeReqDTO{" + "authCode=" + authCode + "}";
    }
}
