package com.r2.diablo.sdk.unified_account.export.callback;

/** Answers a passport update with the server's result number, or an error code and message. */
public interface IntegerCallback {
    void onSuccess(int result);

    void onError(String code, String msg);
}
