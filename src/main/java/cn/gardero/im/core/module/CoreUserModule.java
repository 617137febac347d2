package cn.gardero.im.core.module;

import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.common.taskexecutor.TaskExecutor;
import cn.gardero.im.common.token.IToken;
import cn.gardero.im.common.token.TokenManager;
import cn.gardero.im.core.callback.BooleanCallback;
import cn.gardero.im.sdk.export.api.IUserModule;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM session of one user. Login fetches the user's IM token (through the app's token provider)
 * on a background thread; the session is logged in once a token was obtained. A session whose
 * token cannot be had is ended: the kick-off listeners are told.
 */
public class CoreUserModule implements IUserModule {
    private static final String TAG = "CoreUserModule";
    public static final int KICK_OFF_NO_TOKEN = 401;

    private final String uid;
    private final CopyOnWriteArrayList<OnKickOffListener> kickOffListeners = new CopyOnWriteArrayList<>();
    private volatile boolean login;

    public CoreUserModule(String uid) {
        this.uid = uid;
    }

    @Override
    public void login() {
        TaskExecutor.executeTask(() -> {
            IToken token = TokenManager.getInstance().syncFetchToken(uid);
            if (token != null) {
                login = true;
                IMLog.i(TAG, "login %s with token", uid);
            } else {
                login = false;
                IMLog.w(TAG, "login %s failed: no token", uid);
                kickOff(KICK_OFF_NO_TOKEN, "no IM token");
            }
        });
    }

    @Override
    public void logout(BooleanCallback callback) {
        login = false;
        TokenManager.getInstance().clearToken(uid);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public boolean isLogin() {
        return login;
    }

    @Override
    public void addOnKickOffListener(OnKickOffListener listener) {
        if (listener != null) {
            kickOffListeners.addIfAbsent(listener);
        }
    }

    @Override
    public void removeOnKickOffListener(OnKickOffListener listener) {
        kickOffListeners.remove(listener);
    }

    /** Ends the session and tells the listeners. */
    public void kickOff(int code, String message) {
        login = false;
        for (OnKickOffListener l : kickOffListeners) {
            l.onKickOff(code, message);
        }
    }
}
