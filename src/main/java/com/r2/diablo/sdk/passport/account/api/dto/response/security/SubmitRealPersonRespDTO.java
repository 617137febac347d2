/*
 * Holds the single ticket id returned when a passed real-person check is submitted; it is null
 * until the setter runs.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

/** The ticket of a submitted real-person check. */
public class SubmitRealPersonRespDTO {
    private String ticketId;

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    @Override
    public String toString() {
        return "SubmitRealPersonRespDTO{" + "ticketId=" + ticketId + "}";
    }
}
