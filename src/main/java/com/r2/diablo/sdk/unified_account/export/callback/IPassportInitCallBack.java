package com.r2.diablo.sdk.unified_account.export.callback;

/** Result of the account system's initialisation. */
public interface IPassportInitCallBack {
    void onInitSuccess();

    void onInitFailed(int code, String msg);
}
