package com.r2.diablo.sdk.unified_account.export.callback;

/**
 * Answers a passport query with its data or an error code and message. Implement one of the two
 * onError forms: each hands on to the other.
 */
public interface IDataCallback<T> {
    void onData(T data);

    default void onError(String code, String msg) {
        onError(code, msg, new Object[0]);
    }

    /** The error with extra details (the security service adds its request data). */
    default void onError(String code, String msg, Object... extra) {
        onError(code, msg);
    }
}
