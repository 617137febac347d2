// Stand-in for the DingTalk PaaS (AIM) SDK's message service (not served by any registry).
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class AIMPubMsgService {
    private final AIMPubModule module;

    AIMPubMsgService(AIMPubModule module) {
        this.module = module;
    }

    /**
     * Sends a message into its conversation as this module's user. The message is stored, becomes the
     * conversation's latest, and every member's message and conversation listeners are told; then
     * {@code listener} gets progress 1.0 and the stored message. A user not logged in is refused; a message
     * without a known conversation of this user fails, and so does a picture whose local file cannot be uploaded.
     *
     * @param userData caller data echoed nowhere (kept for the call's shape)
     */
    public void sendMessage(AIMPubMsgSendMessage message, AIMPubMsgSendMsgListener listener, HashMap<String, String> userData) {
        if (message == null) {
            fail(listener, DPSError.CODE_INVALID_PARAM, "invalid param", "message is null");
            return;
        }
        DPSError refused = module.refusal();
        if (refused != null) {
            if (listener != null) {
                listener.onFailure(refused);
            }
            return;
        }
        AIMPubConversation conv = module.getConvService().getConversation(message.cid);
        if (conv == null) {
            fail(listener, DPSError.CODE_NOT_FOUND, "conversation not found",
                    "no conversation " + message.cid + " for user " + module.getUid());
            return;
        }
        AIMPubMsgContent content = message.content;
        if (content != null && "pic".equals(content.contentType)) {
            try {
                content = AIMCloud.INSTANCE.uploadPicture(content);
            } catch (IOException | RuntimeException e) {
                fail(listener, DPSError.CODE_NOT_FOUND, "upload failed", e.toString());
                return;
            }
        }
        AIMPubMessage stored = AIMCloud.INSTANCE.append(module.getUid(), message, content);
        ArrayList<AIMPubMessage> added = new ArrayList<>();
        added.add(stored);
        ArrayList<AIMPubConversation> changed = new ArrayList<>();
        changed.add(conv);
        for (AIMPubModule m : AIMPubModule.modulesOf(conv.userids)) {
            for (AIMPubMsgListener l : m.msgListeners()) {
                l.onAddedMessages(added);
            }
            for (AIMPubConvListener l : m.convListeners()) {
                l.onUpdatedConversations(changed);
            }
        }
        if (listener != null) {
            listener.onProgress(1.0);
            listener.onSuccess(stored);
        }
    }

    /** The messages of a conversation of this user, oldest first (empty if it is not this user's, or logged out). */
    public ArrayList<AIMPubMessage> listLocalMessages(String cid) {
        if (module.getConvService().getConversation(cid) == null) {
            return new ArrayList<>();
        }
        return AIMCloud.INSTANCE.messages(cid);
    }

    /**
     * Marks these messages of the conversation read by this user. When that changes the user's unread
     * count, this user's conversation listeners are told of the conversation.
     */
    public void updateMessageToRead(String cid, ArrayList<String> mids) {
        AIMPubConversation conv = module.getConvService().getConversation(cid);
        if (conv == null) {
            return;
        }
        if (AIMCloud.INSTANCE.markRead(module.getUid(), cid, mids)) {
            ArrayList<AIMPubConversation> changed = new ArrayList<>();
            changed.add(conv);
            for (AIMPubConvListener l : module.convListeners()) {
                l.onUpdatedConversations(changed);
            }
        }
    }

    /** Whether this user has read the message (a user's own messages count as read). */
    public boolean isMessageRead(AIMPubMessage message) {
        return AIMCloud.INSTANCE.isRead(module.getUid(), message);
    }

    public void addMsgListener(AIMPubMsgListener listener) {
        synchronized (module) {
            if (listener != null && !module.msgListeners.contains(listener)) {
                module.msgListeners.add(listener);
            }
        }
    }

    public void removeMsgListener(AIMPubMsgListener listener) {
        synchronized (module) {
            module.msgListeners.remove(listener);
        }
    }

    private static void fail(AIMPubMsgSendMsgListener listener, int code, String reason, String developerMessage) {
        if (listener != null) {
            listener.onFailure(new DPSError(code, reason, developerMessage));
        }
    }
}
