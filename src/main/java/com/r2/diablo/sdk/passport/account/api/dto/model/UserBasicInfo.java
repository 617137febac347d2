/*
 * Mutable bean with the account's ids (a numeric ucid, passportId and localId), its profile fields
 * and two flags. LoginRespDTO holds one from the start and reads isRegister() in
 * isLocalIdRegister(), so this registration flag drives that check. Any field a response leaves
 * unset stays null, 0 or false.
 */
package com.r2.diablo.sdk.passport.account.api.dto.model;

/** The account's basic info. */
public class UserBasicInfo {
    /**
     * ucid is a primitive long, so an account without one reads as 0, not null.
     */
    private long ucid;
    private String passportId;
    private String localId;
    private String nickName;
    private String avatar;
    private String mobile;
    /**
     * The field is named isRegister, but under JavaBeans naming the accessors isRegister() and
     * setRegister() expose a property called register; rename the field and its accessors together
     * to keep them paired.
     */
    private boolean isRegister;
    /**
     * The accessor isHasUpgradeToPassport() keeps the has prefix, so the bean property name is
     * hasUpgradeToPassport.
     */
    private boolean hasUpgradeToPassport;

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

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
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

    public boolean isRegister() {
        return isRegister;
    }

    public void setRegister(boolean isRegister) {
        this.isRegister = isRegister;
    }

    public boolean isHasUpgradeToPassport() {
        return hasUpgradeToPassport;
    }

    public void setHasUpgradeToPassport(boolean hasUpgradeToPassport) {
        this.hasUpgradeToPassport = hasUpgradeToPassport;
    }

    @Override
    public String toString() {
        return "UserBasicInfo{" + "ucid=" + ucid + ", " + "passportId=" + passportId + ", " + "localId=" + localId + ", " + "nickName=" + nickName + ", " + "avatar=" + avatar + ", " + "mobile=" + mobile + ", " + "isRegister=" + isRegister + ", " + "hasUpgradeToPassport=" + hasUpgradeToPassport + "}";
    }
}
