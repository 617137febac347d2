/*
 * A mutable bean describing the signed-in account. It holds identity fields (uid, local id, ucid,
 * passport id, session id), profile fields (nick name, avatar, mobile) and how the login happened
 * (register flag, upgrade flag, scene number, LoginType). Every setter stores its argument as
 * given, with no checks. Strings and loginType stay null, and numbers and flags stay zero or
 * false, until set.
 */
package com.r2.diablo.sdk.unified_account.export.entity;

/** The signed-in account as the member component reports it. */
public class QueryUserInfo {
    private String uid;
    private String localId;
    /**
     * Unlike the other ids this one is a long, and it reads 0 while unset.
     */
    private long ucid;
    private String passportId;
    private String sessionId;
    private String nickName;
    private String avatar;
    private String mobile;
    private boolean isRegister;
    private boolean hasUpgradeToPassport;
    /**
     * Stays 0 when unset, which is neither of the documented values 1 and 2.
     */
    private int loginSceneType;
    /**
     * Null until set, and toString then prints null for it.
     */
    private LoginType loginType;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public long getUcid() {
        return ucid;
    }

    public void setUcid(long ucid) {
        this.ucid = ucid;
    }

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /** True when this login created the account. */
    public boolean isRegister() {
        return isRegister;
    }

    public void setRegister(boolean register) {
        isRegister = register;
    }

    public boolean getHasUpgradeToPassport() {
        return hasUpgradeToPassport;
    }

    public void setHasUpgradeToPassport(boolean hasUpgradeToPassport) {
        this.hasUpgradeToPassport = hasUpgradeToPassport;
    }

    /** LoginSceneType of the login: 1 plain, 2 account switch. */
    public int getLoginSceneType() {
        return loginSceneType;
    }

    public void setLoginSceneType(int loginSceneType) {
        this.loginSceneType = loginSceneType;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    @Override
    public String toString() {
        // Includes only uid, passportId, nickName, loginType and loginSceneType. The session id,
        // mobile, avatar, ucid, localId and both flags never appear in this text.
        return "QueryUserInfo{uid=" + uid + ", passportId=" + passportId + ", nickName=" + nickName
                + ", loginType=" + loginType + ", loginSceneType=" + loginSceneType + "}";
    }
}
