package cn.gardero.im.sdk.export.token;

import cn.gardero.im.common.token.IToken;

/** An IM token with the time (ms since epoch) it stops being valid. */
public class IMSdkToken implements IToken {
    private final String accessToken;
    private final String refreshToken;
    private final long expireTimeMillis;

    public IMSdkToken(String accessToken, String refreshToken, long expireTimeMillis) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expireTimeMillis = expireTimeMillis;
    }

    /**
     * A token valid for {@code expiresInSeconds} from now; a missing or non-positive lifetime makes a
     * token that is used for this request only (already expired for the cache).
     */
    public static IMSdkToken fromRelativeExpireTime(String accessToken, String refreshToken, Long expiresInSeconds) {
        long seconds = expiresInSeconds == null ? 0 : expiresInSeconds;
        return new IMSdkToken(accessToken, refreshToken, System.currentTimeMillis() + seconds * 1000L);
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpireTimeMillis() {
        return expireTimeMillis;
    }

    @Override
    public boolean isValid() {
        return accessToken != null && !accessToken.isEmpty() && System.currentTimeMillis() < expireTimeMillis;
    }

    @Override
    public String toString() {
        return "IMSdkToken{expireTimeMillis=" + expireTimeMillis + "}";
    }
}
