package com.r2.diablo.sdk.passport.account.api.dto.response.security;

/** Tokens of a started real-person check: one to fetch the face-check token, one to submit the passed check. */
public class StartRealPersonRespDTO {
    private String realNameToken;
    private String authenticateToken;

    public String getRealNameToken() {
        return realNameToken;
    }

    public void setRealNameToken(String realNameToken) {
        this.realNameToken = realNameToken;
    }

    public String getAuthenticateToken() {
        return authenticateToken;
    }

    public void setAuthenticateToken(String authenticateToken) {
        this.authenticateToken = authenticateToken;
    }

    @Override
    public String toString() {
        return "StartRealPersonRespDTO{" + "realNameToken=" + realNameToken + ", authenticateToken=" + authenticateToken + "}";
    }
}
