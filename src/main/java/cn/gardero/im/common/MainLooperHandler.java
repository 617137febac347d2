package cn.gardero.im.common;

import android.os.Handler;
import android.os.Looper;

/** The Handler of the main looper, shared by the SDK's callback proxies. */
public final class MainLooperHandler {
    private static volatile Handler sHandler;

    private MainLooperHandler() {
    }

    public static Handler instance() {
        if (sHandler == null) {
            synchronized (MainLooperHandler.class) {
                if (sHandler == null) {
                    sHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sHandler;
    }
}
