// Stand-in for the real-person (face) verification SDK (not served by any registry).
package com.alibaba.security.realidentity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Starts a face verification for a server token. There is no camera flow here, so no verification ever
 * passes by itself: without a token it fails, otherwise it ends as not completed (the user left). The
 * listener is called on the main thread.
 */
public final class RPVerify {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private RPVerify() {
    }

    public static void start(Context context, String token, RPEventListener listener) {
        if (listener == null) {
            return;
        }
        final RPResult result;
        final RPDetail detail;
        if (token == null || token.isEmpty()) {
            result = RPResult.AUDIT_FAIL;
            detail = new RPDetail("TOKEN_EMPTY", "no verification token");
        } else {
            result = RPResult.AUDIT_NOT;
            detail = new RPDetail("USER_CANCEL", "face verification not completed");
        }
        MAIN.post(() -> {
            listener.onFinish(result, detail);
            listener.onFinish(result, detail.getCode(), detail.getMsg());
        });
    }
}
