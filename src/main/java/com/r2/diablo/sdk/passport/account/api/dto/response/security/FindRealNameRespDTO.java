/*
 * Holds the real-name record returned for the signed-in account, set and read through plain
 * accessors. The record stays null until set, and toString then shows userRealNameInfo=null.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

/** The real-name state of the signed-in account. */
public class FindRealNameRespDTO {
    private com.r2.diablo.sdk.passport.account.api.dto.model.UserRealNameInfo userRealNameInfo;

    public com.r2.diablo.sdk.passport.account.api.dto.model.UserRealNameInfo getUserRealNameInfo() {
        return userRealNameInfo;
    }

    public void setUserRealNameInfo(com.r2.diablo.sdk.passport.account.api.dto.model.UserRealNameInfo userRealNameInfo) {
        this.userRealNameInfo = userRealNameInfo;
    }

    @Override
    public String toString() {
        return "FindRealNameRespDTO{" + "userRealNameInfo=" + userRealNameInfo + "}";
    }
}
