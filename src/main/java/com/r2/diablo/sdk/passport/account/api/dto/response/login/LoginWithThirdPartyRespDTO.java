package com.r2.diablo.sdk.passport.account.api.dto.response.login;

/** Third-party login's ticket. */
public class LoginWithThirdPartyRespDTO extends LoginRespDTO {
}
