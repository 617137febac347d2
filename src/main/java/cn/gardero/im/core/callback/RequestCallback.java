package cn.gardero.im.core.callback;

/** The outcome of a request with progress, such as sending a message (progress 0..100). */
public interface RequestCallback<T> {
    void onData(T data);

    void onError(int code, String message, Object... args);

    void onProgress(int progress);
}
