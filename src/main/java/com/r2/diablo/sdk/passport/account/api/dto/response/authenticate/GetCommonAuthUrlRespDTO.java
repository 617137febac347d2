/*
 * Response data with one string, authUrl, which stays null when the answer has none, so any use
 * has to be preceded by a null check.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.authenticate;

/** The page of a common identity check. */
public class GetCommonAuthUrlRespDTO {
    private String authUrl;

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    @Override
    public String toString() {
        return "GetCommonAuthUrlRespDTO{" + "authUrl=" + authUrl + "}";
    }
}
