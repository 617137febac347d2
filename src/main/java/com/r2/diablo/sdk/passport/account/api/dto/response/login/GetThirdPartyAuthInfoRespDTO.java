/*
 * Response data of one string, authInfo, taken as given from the answer; this class neither parses
 * nor checks it, and it may be null.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.login;

/** The signed authorisation info for the third-party app. */
public class GetThirdPartyAuthInfoRespDTO {
    private String authInfo;

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    @Override
    public String toString() {
        return "GetThirdPartyAuthInfoRespDTO{" + "authInfo=" + authInfo + "}";
    }
}
