/*
 * Request body that names the session to switch to by two strings, a session token and a session
 * id, plus the inherited scene code and step token.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

/** Switch to another stored account session. */
public class ChangeLoginReqDTO extends com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO {
    /**
     * The two target fields are set independently; this class does not check that both are present
     * or that they refer to the same session.
     */
    private String targetSessionToken;
    private String targetSessionId;

    public String getTargetSessionToken() {
        return targetSessionToken;
    }

    public void setTargetSessionToken(String targetSessionToken) {
        this.targetSessionToken = targetSessionToken;
    }

    public String getTargetSessionId() {
        return targetSessionId;
    }

    public void setTargetSessionId(String targetSessionId) {
        this.targetSessionId = targetSessionId;
    }

    @Override
    public String toString() {
        return "ChangeLoginReqDTO{" + "targetSessionToken=" + targetSessionToken + ", " + "targetSessionId=" + targetSessionId + "}";
    }
}
