/*
 * Request body that adds a token and a croStrategy string to the scene code and step token of
 * CommonStepBaseReqDTO; both values are stored as given and stay null until set.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.authenticate;

/** Asks the face-check SDK token for a verification token. */
public class GetFastRealPersonVerifyTokenReqDTO extends com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO {
    private String token;
    private String croStrategy;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCroStrategy() {
        return croStrategy;
    }

    public void setCroStrategy(String croStrategy) {
        this.croStrategy = croStrategy;
    }

    @Override
    public String toString() {
        // toString prints only these two fields, not the inherited ones.
        return "GetFastRealPersonVerifyTokenReqDTO{" + "token=" + token + ", croStrategy=" + croStrategy + "}";
    }
}
