package com.r2.diablo.sdk.passport.account.api.dto.request.security;

/** Starts a real-person (face) check of the signed-in account. */
public class StartRealPersonReqDTO extends com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO {

    @Override
    public String toString() {
        return "StartRealPersonReqDTO{" + "}";
    }
}
