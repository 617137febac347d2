package cn.gardero.im.sdk.export.token;

import callback.ResultCallback;

/** The app's source of IM tokens (asked by the SDK whenever it needs a fresh one). */
public interface ITokenProvider {
    void requestToken(String deviceId, IMSdkToken lastToken, ResultCallback<IMSdkToken> callback);
}
