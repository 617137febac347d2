/*
 * Request body carrying a nickname and an avatar string over the inherited scene code and step
 * token.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.user;

/** Changes the nickname or the avatar (fields left null stay as they are). */
public class UpdateUserInfoReqDTO extends com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO {
    /**
     * Both fields start as null, so a caller that sets only one of them leaves the other null in
     * the body.
     */
    private String nickName;
    private String avatar;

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

    @Override
    public String toString() {
        return "UpdateUserInfoReqDTO{" + "nickName=" + nickName + ", " + "avatar=" + avatar + "}";
    }
}
