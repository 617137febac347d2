package com.r2.diablo.sdk.passport.account.api.dto.response.login;

/** Auto login's new ticket. */
public class AutoLoginRespDTO extends LoginRespDTO {
}
