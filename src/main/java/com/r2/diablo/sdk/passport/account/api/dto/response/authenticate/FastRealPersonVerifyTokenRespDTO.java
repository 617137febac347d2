/*
 * Response data holding one string, croToken, which stays null if the answer lacks it; toString
 * prints it as stored.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.authenticate;

/** The face-check SDK token. */
public class FastRealPersonVerifyTokenRespDTO {
    private String croToken;

    public String getCroToken() {
        return croToken;
    }

    public void setCroToken(String croToken) {
        this.croToken = croToken;
    }

    @Override
    public String toString() {
        return "FastRealPersonVerifyTokenRespDTO{" + "croToken=" + croToken + "}";
    }
}
