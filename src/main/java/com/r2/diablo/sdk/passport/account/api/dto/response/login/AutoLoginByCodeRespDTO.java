package com.r2.diablo.sdk.passport.account.api.dto.response.login;

/** Connect-code login's ticket. */
public class AutoLoginByCodeRespDTO extends LoginRespDTO {
}
