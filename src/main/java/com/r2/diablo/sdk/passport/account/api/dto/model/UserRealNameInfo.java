/*
 * Mutable bean for an account's real-name state: two flags and a text describing it. Both flags
 * default to false, so an instance that was never filled reads as not verified and not adult.
 */
package com.r2.diablo.sdk.passport.account.api.dto.model;

/** The real-name state of an account. */
public class UserRealNameInfo {
    private boolean realName;
    private String realNameDesc;
    /**
     * Nothing in this class ties adult to realName; each flag is set on its own.
     */
    private boolean adult;

    public boolean isRealName() {
        return realName;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public String getRealNameDesc() {
        return realNameDesc;
    }

    public void setRealNameDesc(String realNameDesc) {
        this.realNameDesc = realNameDesc;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    @Override
    public String toString() {
        return "UserRealNameInfo{" + "realName=" + realName + ", realNameDesc=" + realNameDesc + ", adult=" + adult + "}";
    }
}
