/*
 * Holds the outcome of a third-party binding submit: a boolean result and the third-party type as
 * a string.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

/** Result of a third-party binding. */
public class SubmitBindThirdPartyRespDTO {
    /**
     * A primitive, so if it is never set it reads as false; there is no separate unknown state.
     */
    private boolean bindResult;
    private String thirdPartyType;

    public boolean isBindResult() {
        return bindResult;
    }

    public void setBindResult(boolean bindResult) {
        this.bindResult = bindResult;
    }

    public String getThirdPartyType() {
        return thirdPartyType;
    }

    public void setThirdPartyType(String thirdPartyType) {
        this.thirdPartyType = thirdPartyType;
    }

    @Override
    public String toString() {
        return "SubmitBindThirdPartyRespDTO{" + "bindResult=" + bindResult + ", " + "thirdPartyType=" + thirdPartyType + "}";
    }
}
