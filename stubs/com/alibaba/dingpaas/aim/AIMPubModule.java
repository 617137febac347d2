// Stand-in for the DingTalk PaaS (AIM) SDK's per-user module (not served by any registry).
package com.alibaba.dingpaas.aim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM services of one user. {@link #getModuleInstance(String)} gives the same module for the same uid;
 * a null or empty uid has no module (null). Conversations and messages live in the process's in-memory cloud,
 * and the listeners of every member's module are called back, on the calling thread, when they change.
 */
public class AIMPubModule {
    private static final Map<String, AIMPubModule> MODULES = new HashMap<>();

    private final String uid;
    private final AIMPubConvService convService;
    private final AIMPubMsgService msgService;
    final List<AIMPubConvListener> convListeners = new ArrayList<>();
    final List<AIMPubMsgListener> msgListeners = new ArrayList<>();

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

    static List<AIMPubModule> modulesOf(List<String> uids) {
        List<AIMPubModule> out = new ArrayList<>();
        synchronized (MODULES) {
            for (String u : uids) {
                AIMPubModule m = MODULES.get(u);
                if (m != null) {
                    out.add(m);
                }
            }
        }
        return out;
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
