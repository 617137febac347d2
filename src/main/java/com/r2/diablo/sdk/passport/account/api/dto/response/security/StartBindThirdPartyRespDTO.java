package com.r2.diablo.sdk.passport.account.api.dto.response.security;

/** Next step of a binding: a verification page (nextUrl) or the security token to bind with. */
public class StartBindThirdPartyRespDTO {
    private String nextUrl;
    private String securityToken;

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    @Override
    public String toString() {
        return "StartBindThirdPartyRespDTO{" + "nextUrl=" + nextUrl + ", " + "securityToken=" + securityToken + "}";
    }
}
