package com.r2.diablo.sdk.unified_account.export.callback;

import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;

/** Answers a login started by the caller (account switch). */
public interface ILoginCallback {
    void onLoginSucceed(QueryUserInfo userInfo);

    void onLoginFailed(String msg, int code);
}
