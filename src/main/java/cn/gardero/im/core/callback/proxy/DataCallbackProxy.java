/*
 * Wraps an IDataCallback so that each onData or onError call is posted to the handler's thread
 * instead of running on the caller's thread.
 */
package cn.gardero.im.core.callback.proxy;

import android.os.Handler;

import cn.gardero.im.core.callback.IDataCallback;

/** Hands the outcome to the wrapped callback on the handler's thread (nothing when it is null). */
public class DataCallbackProxy<T> implements IDataCallback<T> {
    private final Handler handler;
    private final IDataCallback<T> callback;

    public DataCallbackProxy(Handler handler, IDataCallback<T> callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onData(final T data) {
        if (callback != null) {
            // The data is captured by reference, so changes made to a mutable object before the
            // posted task runs are seen by the callback.
            handler.post(() -> callback.onData(data));
        }
    }

    @Override
    public void onError(final int code, final String message, final Object... extras) {
        if (callback != null) {
            handler.post(() -> callback.onError(code, message, extras));
        }
    }
}
