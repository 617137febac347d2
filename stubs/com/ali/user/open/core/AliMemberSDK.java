// Stand-in for the Ali member (havana) sign-in SDK entry point (not served by any registry).
package com.ali.user.open.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.core.config.Environment;
import com.ali.user.open.core.service.StorageService;
import com.ali.user.open.oauth.OauthCallback;
import com.ali.user.open.oauth.OauthService;

import java.util.Map;

/**
 * The member SDK: init succeeds for any context; its services are looked up by interface. Nobody
 * is ever signed in by it: oauth ends as cancelled by the user (there is no authorisation page to
 * complete here). Callbacks arrive on the main thread.
 */
public final class AliMemberSDK {
    private static volatile Environment environment = Environment.ONLINE;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final StorageService STORAGE = () -> null;

    private static final OauthService OAUTH = (Activity activity, String oauthSite, Map<String, String> params,
                                               OauthCallback callback) -> {
        if (callback != null) {
            MAIN.post(() -> callback.onFail(oauthSite, OauthService.CODE_USER_CANCEL, "authorisation cancelled"));
        }
    };

    private AliMemberSDK() {
    }

    public static void setEnvironment(Environment env) {
        if (env != null) {
            environment = env;
        }
    }

    public static void init(Context ctx, String oauthSite, InitResultCallback callback) {
        if (ctx == null) {
            if (callback != null) {
                MAIN.post(() -> callback.onFailure(-1, "context is null"));
            }
            return;
        }
        if (callback != null) {
            MAIN.post(callback::onSuccess);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == StorageService.class) {
            return (T) STORAGE;
        }
        if (type == OauthService.class) {
            return (T) OAUTH;
        }
        return null;
    }
}
