/*
 * Request body with one string, the third-party type, over the inherited scene code and step
 * token; the type is passed through unchecked, and toString shows only it.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

/** Asks for the signed authorisation info a third-party app needs. */
public class GetThirdPartyAuthInfoReqDTO extends com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO {
    private String thirdPartyType;

    public String getThirdPartyType() {
        return thirdPartyType;
    }

    public void setThirdPartyType(String thirdPartyType) {
        this.thirdPartyType = thirdPartyType;
    }

    @Override
    public String toString() {
        return "GetThirdPartyAuthInfoReqDTO{" + "thirdPartyType=" + thirdPartyType + "}";
    }
}
