package com.r2.diablo.sdk.passport.account.api.dto.response.login;

/** Switched account's ticket. */
public class ChangeLoginRespDTO extends LoginRespDTO {
}
