package cn.gardero.im.core.callback.proxy;

import android.os.Handler;

import cn.gardero.im.core.callback.BooleanCallback;

/** Hands the outcome to the wrapped callback on the handler's thread (nothing when it is null). */
public class BooleanCallbackProxy extends BooleanCallback {
    private final Handler handler;
    private final BooleanCallback callback;

    public BooleanCallbackProxy(Handler handler, BooleanCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        if (callback != null) {
            handler.post(callback::onSuccess);
        }
    }

    @Override
    public void onError(final int code, final String errorMsg, final Object... extra) {
        if (callback != null) {
            handler.post(() -> callback.onError(code, errorMsg, extra));
        }
    }
}
