package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import com.r2.diablo.sdk.passport.account.api.dto.model.SessionInfo;
import com.r2.diablo.sdk.passport.account.api.dto.model.UserBasicInfo;
import com.r2.diablo.sdk.unified_account.export.entity.LoginType;

import java.util.List;

/**
 * A login ticket: the session and the account it belongs to, as every login API answers it and as
 * it is stored locally. loginType / loginSceneType are set by the client before saving.
 */
public class LoginRespDTO {
    private SessionInfo sessionInfo = new SessionInfo();
    private UserBasicInfo userBasicInfo = new UserBasicInfo();
    private LoginType loginType;
    private int loginSceneType;
    /** A further verification step the login needs (H5 page); no session is given then. */
    private String nextUrl;
    /** The session was migrated from the old client (switch-account list). */
    private boolean isMigrate;
    private String tips;
    private List<String> recentLoginGames;

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public void setSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public UserBasicInfo getUserBasicInfo() {
        return userBasicInfo;
    }

    public void setUserBasicInfo(UserBasicInfo userBasicInfo) {
        this.userBasicInfo = userBasicInfo;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public int getLoginSceneType() {
        return loginSceneType;
    }

    public void setLoginSceneType(int loginSceneType) {
        this.loginSceneType = loginSceneType;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public boolean isMigrate() {
        return isMigrate;
    }

    public void setMigrate(boolean migrate) {
        isMigrate = migrate;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public List<String> getRecentLoginGames() {
        return recentLoginGames;
    }

    public void setRecentLoginGames(List<String> recentLoginGames) {
        this.recentLoginGames = recentLoginGames;
    }

    /** True when this login registered the account. */
    public boolean isLocalIdRegister() {
        return userBasicInfo != null && userBasicInfo.isRegister();
    }

    @Override
    public String toString() {
        return "LoginRespDTO{passportId=" + (userBasicInfo == null ? null : userBasicInfo.getPassportId())
                + ", loginType=" + loginType + ", loginSceneType=" + loginSceneType + ", nextUrl=" + nextUrl
                + ", isMigrate=" + isMigrate + "}";
    }
}
