package cn.gardero.im.common.token;

/** An IM access token. */
public interface IToken {
    String getAccessToken();

    String getRefreshToken();

    /** True while the token can still be used. */
    boolean isValid();
}
