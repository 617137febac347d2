package com.r2.diablo.sdk.passport.account.api.dto.response.login;

/** SMS login's ticket. */
public class LoginWithSmsCodeRespDTO extends LoginRespDTO {
}
