package com.r2.diablo.sdk.unified_account.export.callback;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.unified_account.export.entity.ConnectSessionInfo;

import connectmodel.ConnectError;

/**
 * 通用的三方登录回调
 */
@Keep
public interface IPassportConnectCallback {
    /**
     * 登录成功
     * @param sessionInfo
     */
    void onConnectSuccess(ConnectSessionInfo sessionInfo);

    /**
     * 登录失败
     * @param sessionInfo
     */
    void onConnectFailure(ConnectSessionInfo sessionInfo, ConnectError error);
}
