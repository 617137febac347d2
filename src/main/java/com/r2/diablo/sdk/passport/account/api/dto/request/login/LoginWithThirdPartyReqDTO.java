/*
 * Request body carrying a third-party token and its type string over the inherited scene code and
 * step token.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

/** Login with an Alipay/Taobao authorisation code. */
public class LoginWithThirdPartyReqDTO extends com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO {
    private String thirdPartyToken;
    /**
     * The type string is stored as given, and nothing here limits it to a fixed set of values;
     * either field may be null.
     */
    private String thirdPartyType;

    public String getThirdPartyToken() {
        return thirdPartyToken;
    }

    public void setThirdPartyToken(String thirdPartyToken) {
        this.thirdPartyToken = thirdPartyToken;
    }

    public String getThirdPartyType() {
        return thirdPartyType;
    }

    public void setThirdPartyType(String thirdPartyType) {
        this.thirdPartyType = thirdPartyType;
    }

    @Override
    public String toString() {
        return "LoginWithThirdPartyReqDTO{" + "thirdPartyToken=" + thirdPartyToken + ", " + "thirdPartyType=" + thirdPartyType + "}";
    }
}
