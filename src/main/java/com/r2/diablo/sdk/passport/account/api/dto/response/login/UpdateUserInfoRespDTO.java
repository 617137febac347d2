/*
 * Carries the integer result the server returns for a profile update; the field is 0 until set,
 * and toString prints it.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.login;

/** The server's answer to a profile update. */
public class UpdateUserInfoRespDTO {
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "UpdateUserInfoRespDTO{" + "result=" + result + "}";
    }
}
