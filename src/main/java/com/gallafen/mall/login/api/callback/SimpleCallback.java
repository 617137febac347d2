package com.gallafen.mall.login.api.callback;

/** Answers a login-service request with its result or an error code and message. */
public abstract class SimpleCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onFailed(String code, String message);
}
