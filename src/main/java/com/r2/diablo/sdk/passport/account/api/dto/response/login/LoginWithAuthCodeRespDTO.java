package com.r2.diablo.sdk.passport.account.api.dto.response.login;

/** One-tap login's ticket. */
public class LoginWithAuthCodeRespDTO extends LoginRespDTO {
}
