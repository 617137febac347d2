package cn.gardero.im.common.token;

import android.text.TextUtils;

import callback.ResultCallback;
import cn.gardero.im.common.env.Env;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.sdk.export.token.IMSdkToken;
import cn.gardero.im.sdk.export.token.ITokenProvider;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the IM token of each user. A valid cached token is answered at once; otherwise the app's
 * token provider is asked (with the device id and the last token) and the answer is cached.
 */
public final class TokenManager {
    private static final String TAG = "TokenManager";
    private static final long FETCH_TIMEOUT_SECONDS = 15;
    private static final TokenManager INSTANCE = new TokenManager();

    private final ConcurrentHashMap<String, IMSdkToken> tokens = new ConcurrentHashMap<>();
    private volatile ITokenProvider tokenProvider;

    private TokenManager() {
    }

    public static TokenManager getInstance() {
        return INSTANCE;
    }

    public void setTokenProvider(ITokenProvider provider) {
        this.tokenProvider = provider;
    }

    public ITokenProvider getTokenProvider() {
        return tokenProvider;
    }

    /** Drops the cached token of this user (after logout, or when the server refused it). */
    public void clearToken(String uid) {
        if (uid != null) {
            tokens.remove(uid);
        }
    }

    /**
     * The token of this user, fetched if needed; blocks the calling thread (never call it on the main
     * thread). Null without a uid or provider, or when the fetch fails or times out.
     */
    public IToken syncFetchToken(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        IMSdkToken cached = tokens.get(uid);
        if (cached != null && cached.isValid()) {
            return cached;
        }
        ITokenProvider provider = tokenProvider;
        if (provider == null) {
            IMLog.w(TAG, "syncFetchToken no token provider");
            return null;
        }
        final IMSdkToken[] result = new IMSdkToken[1];
        final CountDownLatch latch = new CountDownLatch(1);
        provider.requestToken(Env.getInstance().getUtdid(), cached, new ResultCallback<IMSdkToken>() {
            @Override
            public void onSuccess(IMSdkToken token) {
                result[0] = token;
                latch.countDown();
            }

            @Override
            public void onFailure(String code, String message) {
                IMLog.w(TAG, "requestToken failed, code=%s, message=%s", code, message);
                latch.countDown();
            }
        });
        try {
            latch.await(FETCH_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (result[0] != null) {
            tokens.put(uid, result[0]);
        }
        return result[0];
    }
}
