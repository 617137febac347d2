// Stand-in for the DingTalk PaaS (AIM) SDK's per-user module (not served by any registry).
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM services of one user. {@link #getModuleInstance(String)} gives the same module for the same uid;
 * a null or empty uid has no module (null). Conversations and messages live in the process's in-memory cloud,
 * and the listeners of every member's module are called back, on the calling thread, when they change.
 * The cloud serves a user only while logged in with an IM token ({@link #login(String)}): until then the
 * user can neither send, list nor create, and hears of no change.
 */
public class AIMPubModule {
    private static final Map<String, AIMPubModule> MODULES = new HashMap<>();

    private final String uid;
    private final AIMPubConvService convService;
    private final AIMPubMsgService msgService;
    final List<AIMPubConvListener> convListeners = new ArrayList<>();
    final List<AIMPubMsgListener> msgListeners = new ArrayList<>();
    private volatile boolean loggedIn;

    private AIMPubModule(String uid) {
        this.uid = uid;
        this.convService = new AIMPubConvService(this);
        this.msgService = new AIMPubMsgService(this);
    }

    public static AIMPubModule getModuleInstance(String uid) {
        if (uid == null || uid.isEmpty()) {
            return null;
        }
        synchronized (MODULES) {
            AIMPubModule module = MODULES.get(uid);
            if (module == null) {
                module = new AIMPubModule(uid);
                MODULES.put(uid, module);
            }
            return module;
        }
    }

    /** The logged-in modules of these users. */
    static List<AIMPubModule> modulesOf(List<String> uids) {
        List<AIMPubModule> out = new ArrayList<>();
        synchronized (MODULES) {
            for (String u : uids) {
                AIMPubModule m = MODULES.get(u);
                if (m != null && m.loggedIn) {
                    out.add(m);
                }
            }
        }
        return out;
    }

    /**
     * Opens this user's session with the IM token the app server issued: a missing or empty token is
     * refused (false). Once in, the user's conversations are synced to this module's conversation listeners.
     */
    public boolean login(String accessToken) {
        if (accessToken == null || accessToken.isEmpty()) {
            loggedIn = false;
            return false;
        }
        loggedIn = true;
        ArrayList<AIMPubConversation> mine = AIMCloud.INSTANCE.conversationsOf(uid);
        if (!mine.isEmpty()) {
            for (AIMPubConvListener l : convListeners()) {
                l.onAddedConversations(mine);
            }
        }
        return true;
    }

    public void logout() {
        loggedIn = false;
    }

    boolean isLoggedIn() {
        return loggedIn;
    }

    /** Null while logged in, else the cloud's refusal. */
    DPSError refusal() {
        return loggedIn ? null : new DPSError(DPSError.CODE_NOT_LOGGED_IN, "not logged in", "user " + uid + " has no IM session");
    }

    public String getUid() {
        return uid;
    }

    public AIMPubConvService getConvService() {
        return convService;
    }

    public AIMPubMsgService getMsgService() {
        return msgService;
    }

    synchronized List<AIMPubConvListener> convListeners() {
        return new ArrayList<>(convListeners);
    }

    synchronized List<AIMPubMsgListener> msgListeners() {
        return new ArrayList<>(msgListeners);
    }
}
