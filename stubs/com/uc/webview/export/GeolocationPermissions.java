// Stand-in for the UC WebView SDK's GeolocationPermissions (not served by any registry).
package com.uc.webview.export;

public class GeolocationPermissions {
    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }

    /** Wraps the callback handed over by Android's engine. */
    public static Callback wrap(final android.webkit.GeolocationPermissions.Callback callback) {
        if (callback == null) {
            return null;
        }
        return new Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                callback.invoke(origin, allow, retain);
            }
        };
    }

}
