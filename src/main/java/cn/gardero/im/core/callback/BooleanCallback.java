package cn.gardero.im.core.callback;

/** The outcome of an IM SDK operation that answers no value. */
public abstract class BooleanCallback {
    public abstract void onSuccess();

    public abstract void onError(int code, String errorMsg, Object... extra);
}
