package com.r2.diablo.sdk.unified_account.export.callback;

/** Answers a passport action that only succeeds or fails. */
public abstract class BooleanCallback {
    public abstract void onSuccess();

    public abstract void onError(String code, String errorMsg, Object... extra);
}
