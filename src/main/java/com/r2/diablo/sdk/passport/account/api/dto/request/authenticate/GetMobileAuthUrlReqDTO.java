/*
 * Has the same shape as GetCommonAuthUrlReqDTO but without authWay: an auth token and an int
 * window feature on top of the inherited scene code and step token.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.authenticate;

/** Asks the page of an SMS identity check. */
public class GetMobileAuthUrlReqDTO extends com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO {
    private String authToken;
    /**
     * windowFeature is a primitive int, so it stays 0 unless set.
     */
    private int windowFeature;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public int getWindowFeature() {
        return windowFeature;
    }

    public void setWindowFeature(int windowFeature) {
        this.windowFeature = windowFeature;
    }

    @Override
    public String toString() {
        return "GetMobileAuthUrlReqDTO{" + "authToken=" + authToken + ", windowFeature=" + windowFeature + "}";
    }
}
