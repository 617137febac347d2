package com.r2.diablo.sdk.passport.account.api.dto.request.security;

/** Asks the result of a face check made in a web page (by its user token). */
public class QueryRPVerifyTokenReqDTO extends com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO {
    private String userToken;

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    @Override
    public String toString() {
        return "QueryRPVerifyTokenReqDTO{" + "userToken=" + userToken + "}";
    }
}
