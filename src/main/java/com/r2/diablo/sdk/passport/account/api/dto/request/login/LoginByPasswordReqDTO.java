/*
 * Request body for password login: the login name, password and area code as plain strings, added
 * to the inherited scene code and step token.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

/** Login with a phone number (login name) and password. */
public class LoginByPasswordReqDTO extends com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO {
    private String loginName;
    private String password;
    private String areaCode;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public String toString() {
        // toString writes *** in place of the password whatever its value, so logging this object
        // never shows it; loginName and areaCode are printed as stored.
        return "LoginByPasswordReqDTO{" + "loginName=" + loginName + ", " + "password=***" + ", " + "areaCode=" + areaCode + "}";
    }
}
