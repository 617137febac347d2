/*
 * Plain mutable holder of one cookie's name and value, used as the element type of SessionInfo's
 * cookie list; each setter stores the string as given, with no check.
 */
package com.r2.diablo.sdk.passport.account.api.dto.model;

/** One session cookie: name and value. */
public class CookieItem {
    private String keyName;
    private String value;

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "CookieItem{" + "keyName=" + keyName + ", " + "value=" + value + "}";
    }
}
