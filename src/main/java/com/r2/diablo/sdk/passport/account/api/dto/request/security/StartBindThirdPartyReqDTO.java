/*
 * Request body with one string, the third-party type to bind, beside the inherited scene code and
 * step token; toString prints only that type.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

/** Starts binding a third-party account to the signed-in account. */
public class StartBindThirdPartyReqDTO extends com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO {
    private String thirdPartyType;

    public String getThirdPartyType() {
        return thirdPartyType;
    }

    public void setThirdPartyType(String thirdPartyType) {
        this.thirdPartyType = thirdPartyType;
    }

    @Override
    public String toString() {
        return "StartBindThirdPartyReqDTO{" + "thirdPartyType=" + thirdPartyType + "}";
    }
}
