/*
 * Member operations for inner use: local and session ids, login state, the last user from history,
 * switching to a given user with a callback, logout and a themed Context.
 */
package com.r2.diablo.sdk.unified_account.export.service;

import android.content.Context;

import com.r2.diablo.sdk.unified_account.export.callback.ILoginCallback;
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;

public interface PassportInnerMemberInterface {

    String getLocalId();

    String getSessionId();

    // 获取上一次登录的用户
    QueryUserInfo getLastLoginUserFromHistory();

    boolean isLogin();

    void changeLogin(QueryUserInfo currentUser, ILoginCallback callback);

    void logout();

    // 获取带主题的Context
    Context getThemeContext(Context context);
}
