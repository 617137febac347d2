package cn.gardero.im.core.module;

import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.common.taskexecutor.TaskExecutor;
import cn.gardero.im.common.token.IToken;
import cn.gardero.im.common.token.TokenManager;
import cn.gardero.im.core.callback.BooleanCallback;
import cn.gardero.im.sdk.export.api.IUserModule;

import com.alibaba.dingpaas.aim.AIMPubModule;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM session of one user. Login fetches the user's IM token (through the app's token provider)
 * on a background thread and opens the user's session with the IM cloud with it; the session is
 * logged in once the cloud accepted the token. A session whose token cannot be had, or is refused,
 * is ended: the kick-off listeners are told.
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
            AIMPubModule cloud = AIMPubModule.getModuleInstance(uid);
            if (token != null && cloud != null && cloud.login(token.getAccessToken())) {
                login = true;
                IMLog.i(TAG, "login %s with token", uid);
            } else {
                IMLog.w(TAG, "login %s failed: %s", uid, token == null ? "no token" : "token refused");
                TokenManager.getInstance().clearToken(uid);
                kickOff(KICK_OFF_NO_TOKEN, "no IM token");
            }
        });
    }

    @Override
    public void logout(BooleanCallback callback) {
        endCloudSession();
        TokenManager.getInstance().clearToken(uid);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void endCloudSession() {
        login = false;
        AIMPubModule cloud = AIMPubModule.getModuleInstance(uid);
        if (cloud != null) {
            cloud.logout();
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
        endCloudSession();
        for (OnKickOffListener l : kickOffListeners) {
            l.onKickOff(code, message);
        }
    }
}
