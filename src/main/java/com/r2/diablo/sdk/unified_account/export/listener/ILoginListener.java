/*
 * Eight abstract callbacks that an implementer must all provide: init done, login success with the
 * user, failure with code, message and LoginType, cancel, logout, unbind, account destruction and
 * kick-off.
 */
package com.r2.diablo.sdk.unified_account.export.listener;

import com.r2.diablo.sdk.unified_account.export.entity.LoginType;
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;

/** Hears the account state changes the member component reports. */
public interface ILoginListener {
    void onInitCompleted();

    void onLoginSuccess(QueryUserInfo userInfo);

    void onLoginFail(String code, String message, LoginType loginType);

    void onLoginCancel(String action);

    void onLogout();

    void onUnbind(String type, String uid);

    void onDestroyAccount();

    void onKickOff(String reason);
}
