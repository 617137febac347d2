/*
 * Request body that pairs a security token with a third-party token, both plain strings, over the
 * inherited scene code and step token.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

/** Submits the third-party authorisation of a binding. */
public class SubmitBindThirdPartyReqDTO extends com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO {
    /**
     * The two tokens are set separately and are not checked against each other here; either one
     * may be null.
     */
    private String securityToken;
    private String thirdPartyToken;

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getThirdPartyToken() {
        return thirdPartyToken;
    }

    public void setThirdPartyToken(String thirdPartyToken) {
        this.thirdPartyToken = thirdPartyToken;
    }

    @Override
    public String toString() {
        return "SubmitBindThirdPartyReqDTO{" + "securityToken=" + securityToken + ", " + "thirdPartyToken=" + thirdPartyToken + "}";
    }
}
