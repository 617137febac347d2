package cn.gardero.im.core.callback;

/** The outcome of an IM SDK operation that answers a value (which may be null). */
public interface IDataCallback<T> {
    void onData(T data);

    void onError(int code, String message, Object... extras);
}
