/*
 * Mutable bean for one passport session: the session id, the refresh token, an expiry value, a
 * list of cookies and a list of domains. LoginRespDTO starts with an empty instance, so until a
 * response fills it every String and list here is null and expireTime is 0.
 */
package com.r2.diablo.sdk.passport.account.api.dto.model;

import java.util.List;

/** The passport session: ids, the refresh token and the cookies to write for the session's domains. */
public class SessionInfo {
    private String sessionId;
    private String refreshToken;
    /**
     * The expiry is kept as a raw long with no unit conversion here, and it stays 0 until set.
     */
    private long expireTime;
    /**
     * The getter and setter hand over the same list object with no copy, so a caller's later
     * changes show up here; the list may be null.
     */
    private List<CookieItem> cookies;
    private List<String> domains;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public List<CookieItem> getCookies() {
        return cookies;
    }

    public void setCookies(List<CookieItem> cookies) {
        this.cookies = cookies;
    }

    public List<String> getDomains() {
        return domains;
    }

    public void setDomains(List<String> domains) {
        this.domains = domains;
    }

    @Override
    public String toString() {
        return "SessionInfo{" + "sessionId=" + sessionId + ", " + "refreshToken=" + refreshToken + ", " + "expireTime=" + expireTime + ", " + "cookies=" + cookies + ", " + "domains=" + domains + "}";
    }
}
