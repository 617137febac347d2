/*
 * Request body with one field, the old-client session string, beside the inherited scene code and
 * step token; toString prints only that session string.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

/** Upgrade of an old-client session to a passport session. */
public class AutoLoginByOldSessionReqDTO extends com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO {
    private String oldSession;

    public String getOldSession() {
        return oldSession;
    }

    public void setOldSession(String oldSession) {
        this.oldSession = oldSession;
    }

    @Override
    public String toString() {
        return "AutoLoginByOldSessionReqDTO{" + "oldSession=" + oldSession + "}";
    }
}
