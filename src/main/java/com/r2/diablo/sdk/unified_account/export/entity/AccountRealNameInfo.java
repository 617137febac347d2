/*
 * A plain mutable holder for a real-name flag and its description text. The flag starts false and
 * the description starts null until a setter runs.
 */
package com.r2.diablo.sdk.unified_account.export.entity;

/** The real-name state of the account. */
public class AccountRealNameInfo {
    private boolean realName;
    private String realNameDesc;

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
}
