package com.r2.diablo.sdk.passport.account.api.dto.request.login;

/** Login with a connect code handed over by another app, page or an old session. */
public class AutoLoginByCodeReqDTO extends com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO {
    private String connectCode;

    public String getConnectCode() {
        return connectCode;
    }

    public void setConnectCode(String connectCode) {
        this.connectCode = connectCode;
    }

    @Override
    public String toString() {
        return "AutoLoginByCodeReqDTO{" + "connectCode=" + connectCode + "}";
    }
}
