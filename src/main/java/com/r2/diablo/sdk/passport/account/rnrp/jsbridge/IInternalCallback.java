package com.r2.diablo.sdk.passport.account.rnrp.jsbridge;

/** Answers an internal step of the security flows: a code ("SUCCESS" or an error code) and its message. */
public interface IInternalCallback {
    void onDataCallback(String code, String message);
}
