// Stand-in for the DingTalk PaaS (AIM) SDK's conversation service (not served by any registry).
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

import java.util.ArrayList;

public class AIMPubConvService {
    private final AIMPubModule module;

    AIMPubConvService(AIMPubModule module) {
        this.module = module;
    }

    /**
     * Opens the single chat between the two users named in {@code param.uids}: the same conversation is
     * returned each time for the same pair. The members' conversation listeners hear of a new one. A user
     * not logged in is refused.
     */
    public void createSingleConversation(AIMPubConvCreateSingleConvParam param, AIMPubConvCreateSingleConvListener listener) {
        DPSError refused = module.refusal();
        if (refused != null) {
            if (listener != null) {
                listener.onFailure(refused);
            }
            return;
        }
        if (param == null || param.uids == null || param.uids.size() != 2
                || isEmpty(param.uids.get(0)) || isEmpty(param.uids.get(1))) {
            if (listener != null) {
                listener.onFailure(new DPSError(DPSError.CODE_INVALID_PARAM, "invalid param",
                        "a single conversation needs exactly two uids"));
            }
            return;
        }
        boolean[] created = new boolean[1];
        AIMPubConversation conv = AIMCloud.INSTANCE.singleConversation(param.uids.get(0), param.uids.get(1), param.ext, created);
        if (created[0]) {
            ArrayList<AIMPubConversation> list = new ArrayList<>();
            list.add(conv);
            for (AIMPubModule m : AIMPubModule.modulesOf(conv.userids)) {
                for (AIMPubConvListener l : m.convListeners()) {
                    l.onAddedConversations(list);
                }
            }
        }
        if (listener != null) {
            listener.onSuccess(conv);
        }
    }

    /** This user's conversations, the most recently changed first (none while logged out). */
    public ArrayList<AIMPubConversation> listLocalConversations() {
        return module.isLoggedIn() ? AIMCloud.INSTANCE.conversationsOf(module.getUid()) : new ArrayList<>();
    }

    /** The conversation with this cid if this user is a member of it and logged in, else null. */
    public AIMPubConversation getConversation(String cid) {
        AIMPubConversation conv = AIMCloud.INSTANCE.conversation(cid);
        return conv != null && conv.userids.contains(module.getUid()) && module.isLoggedIn() ? conv : null;
    }

    /** How many messages of others in this conversation this user has not read. */
    public int getUnreadCount(String cid) {
        return AIMCloud.INSTANCE.unreadCount(module.getUid(), cid);
    }

    public void addConvListener(AIMPubConvListener listener) {
        synchronized (module) {
            if (listener != null && !module.convListeners.contains(listener)) {
                module.convListeners.add(listener);
            }
        }
    }

    public void removeConvListener(AIMPubConvListener listener) {
        synchronized (module) {
            module.convListeners.remove(listener);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
