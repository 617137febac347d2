/*
 * Holds three strings from the face-check result sync: the ticket id, the verify status and its
 * message. Each is set and read through plain accessors and stays null until set.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

/** The synced result of a face check made in a web page. */
public class QueryRPVerifyTokenRespDTO {
    private String ticketId;
    private String verifyStatus;
    private String verifyMsg;

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String getVerifyMsg() {
        return verifyMsg;
    }

    public void setVerifyMsg(String verifyMsg) {
        this.verifyMsg = verifyMsg;
    }

    @Override
    public String toString() {
        // An unset field prints as the text null through string concatenation, e.g. ticketId=null.
        return "QueryRPVerifyTokenRespDTO{" + "ticketId=" + ticketId + ", verifyStatus=" + verifyStatus + ", verifyMsg=" + verifyMsg + "}";
    }
}
