/*
 * Request body carrying a single session token string beside the inherited scene code and step
 * token; the value is stored as given, and it is the only field toString prints.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

/** Auto login with the refresh token of the stored ticket. */
public class AutoLoginReqDTO extends com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO {
    private String sessionToken;

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    @Override
    public String toString() {
        return "AutoLoginReqDTO{" + "sessionToken=" + sessionToken + "}";
    }
}
