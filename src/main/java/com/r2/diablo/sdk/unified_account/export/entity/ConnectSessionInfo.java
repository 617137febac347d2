/*
 * Three string fields (session id, passport id and connect code), each with a getter and a setter
 * that does no checks. Every field stays null until set, so a reader must handle a session that
 * was never filled.
 */
package com.r2.diablo.sdk.unified_account.export.entity;

/** The session a connect (cross-app) login produced. */
public class ConnectSessionInfo {
    private String sessionId;
    private String passportId;
    private String connectCode;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public String getConnectCode() {
        return connectCode;
    }

    public void setConnectCode(String connectCode) {
        this.connectCode = connectCode;
    }
}
