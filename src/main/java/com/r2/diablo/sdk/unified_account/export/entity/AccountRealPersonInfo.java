package com.r2.diablo.sdk.unified_account.export.entity;

/** The real-person (face) verification state of the account. */
public class AccountRealPersonInfo {
    private boolean realPerson;

    public boolean isRealPerson() {
        return realPerson;
    }

    public void setRealPerson(boolean realPerson) {
        this.realPerson = realPerson;
    }
}
