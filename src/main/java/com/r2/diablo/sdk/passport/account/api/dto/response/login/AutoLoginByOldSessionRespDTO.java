package com.r2.diablo.sdk.passport.account.api.dto.response.login;

/** Old-session upgrade's ticket. */
public class AutoLoginByOldSessionRespDTO extends LoginRespDTO {
}
