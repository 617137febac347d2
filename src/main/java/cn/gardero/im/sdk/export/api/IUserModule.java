package cn.gardero.im.sdk.export.api;

import cn.gardero.im.core.callback.BooleanCallback;

/** The IM session of one user: login (fetches the IM token), logout, and being kicked off. */
public interface IUserModule {
    void login();

    void logout(BooleanCallback callback);

    boolean isLogin();

    void addOnKickOffListener(OnKickOffListener listener);

    void removeOnKickOffListener(OnKickOffListener listener);

    /** Told when the server ends this session (e.g. the token is refused). */
    interface OnKickOffListener {
        void onKickOff(int code, String message);
    }
}
