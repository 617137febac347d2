package com.r2.diablo.sdk.passport.account.api.dto.request.security;

/** Queries the real-name state of the signed-in account. */
public class FindRealNameReqDTO extends com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO {

    @Override
    public String toString() {
        return "FindRealNameReqDTO{" + "}";
    }
}
