/*
 * Request body that adds an auth token, an int window feature and an int auth way to the scene
 * code and step token inherited from CommonStepBaseReqDTO.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.authenticate;

/** Asks the page of a common identity check. */
public class GetCommonAuthUrlReqDTO extends com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO {
    private String authToken;
    /**
     * windowFeature and authWay are primitive ints that are passed through as set; while unset,
     * each stays 0.
     */
    private int windowFeature;
    private int authWay;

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

    public int getAuthWay() {
        return authWay;
    }

    public void setAuthWay(int authWay) {
        this.authWay = authWay;
    }

    @Override
    public String toString() {
        // toString lists only the three fields declared here, not the inherited sceneCode and
        // stepToken.
        return "GetCommonAuthUrlReqDTO{" + "authToken=" + authToken + ", windowFeature=" + windowFeature + ", authWay=" + authWay + "}";
    }
}
