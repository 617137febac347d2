package com.r2.diablo.sdk.passport.account.api.dto.response.login;

/** Password login's ticket. */
public class LoginByPasswordRespDTO extends LoginRespDTO {
}
