// Stand-in for the AliPrivacy SDK's short-named init entry (not served by any registry).
package com.alibaba.wireless.aliprivacy;

import android.content.Context;

/** Initialises the privacy-permission SDK once per process; the callback hears when it is ready. */
public final class a_2 {
    /** Told once the SDK is ready. */
    public interface InitCallback {
        void onInit();
    }

    private static volatile Context appContext;

    private a_2() {
    }

    public static void b(Context context, InitCallback callback) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext();
        }
        if (callback != null) {
            callback.onInit();
        }
    }

    /** True once an app initialised the SDK. */
    public static boolean isInitialized() {
        return appContext != null;
    }
}
