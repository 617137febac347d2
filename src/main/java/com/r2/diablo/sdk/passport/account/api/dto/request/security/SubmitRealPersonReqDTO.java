/*
 * Request body with a single token string beside the inherited scene code and step token; toString
 * prints only the token.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

/** Submits a passed face check. */
public class SubmitRealPersonReqDTO extends com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "SubmitRealPersonReqDTO{" + "token=" + token + "}";
    }
}
