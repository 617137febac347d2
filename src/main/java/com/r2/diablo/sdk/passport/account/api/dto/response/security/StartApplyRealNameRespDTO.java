/*
 * Holds the address of the real-name page returned by the apply call; it is null until the setter
 * runs.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

/** The real-name page to open. */
public class StartApplyRealNameRespDTO {
    private String authUrl;

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    @Override
    public String toString() {
        return "StartApplyRealNameRespDTO{" + "authUrl=" + authUrl + "}";
    }
}
