package com.r2.diablo.sdk.unified_account.export.callback;

/** Answers a passport query with its data or an error code and message. */
public interface IDataCallback<T> {
    void onData(T data);

    void onError(String code, String msg);
}
