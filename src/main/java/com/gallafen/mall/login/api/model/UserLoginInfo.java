/*
 * Holds one account's identity and profile fields, filled from the passport's QueryUserInfo or
 * left empty, and carries them between components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order: uid, passportId, nickName, avatar, mobile,
 * sessionId, then firstRegister as an int. Changing one without the other misreads every field
 * after the change.
 */
package com.gallafen.mall.login.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;

/** The signed-in account as the app sees it (carried in the login/logout broadcasts). */
public class UserLoginInfo implements Parcelable {
    private String uid;
    private String passportId;
    private String nickName;
    private String avatar;
    private String mobile;
    private String sessionId;
    /** This login created the account. */
    private boolean firstRegister;

    /**
     * Used by empty(); every field stays null and firstRegister stays false.
     */
    public UserLoginInfo() {
    }

    /**
     * Takes each field from the passport's record once, when the object is built.
     */
    public UserLoginInfo(QueryUserInfo info) {
        uid = info.getUid();
        passportId = info.getPassportId();
        nickName = info.getNickName();
        avatar = info.getAvatar();
        mobile = info.getMobile();
        sessionId = info.getSessionId();
        firstRegister = info.isRegister();
    }

    protected UserLoginInfo(Parcel in) {
        uid = in.readString();
        passportId = in.readString();
        nickName = in.readString();
        avatar = in.readString();
        mobile = in.readString();
        sessionId = in.readString();
        // firstRegister travels as an int: 1 reads as true and any other value reads as false.
        firstRegister = in.readInt() == 1;
    }

    /** No account (logout and kick-off events). */
    public static UserLoginInfo empty() {
        // Returns a new object on each call, so a caller can set fields on it without affecting
        // other callers.
        return new UserLoginInfo();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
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

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean getFirstRegister() {
        return firstRegister;
    }

    public void setFirstRegister(boolean firstRegister) {
        this.firstRegister = firstRegister;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(passportId);
        dest.writeString(nickName);
        dest.writeString(avatar);
        dest.writeString(mobile);
        dest.writeString(sessionId);
        // Written as 1 or 0 so that the Parcel constructor reads it back correctly.
        dest.writeInt(firstRegister ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Prints only uid, passportId and nickName; avatar, mobile and sessionId are left out of
        // any logged text.
        return "UserLoginInfo{uid=" + uid + ", passportId=" + passportId + ", nickName=" + nickName + "}";
    }

    /**
     * Android rebuilds instances from a Parcel through CREATOR, which delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<UserLoginInfo> CREATOR = new Creator<UserLoginInfo>() {
        @Override
        public UserLoginInfo createFromParcel(Parcel in) {
            return new UserLoginInfo(in);
        }

        @Override
        public UserLoginInfo[] newArray(int size) {
            return new UserLoginInfo[size];
        }
    };
}
