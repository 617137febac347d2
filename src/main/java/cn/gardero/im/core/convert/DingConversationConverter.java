/*
 * convert builds one ConversationInfo from an AIMPubConversation. It reads this device's data from
 * LocalConversationStore and the unread count from the user's AIM module, and converts the latest
 * message with DingMessageConverter. A null conversation gives null.
 */
package cn.gardero.im.core.convert;

import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.ConversationSummary;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.module.LocalConversationStore;

import com.alibaba.dingpaas.aim.AIMPubConversation;
import com.alibaba.dingpaas.aim.AIMPubModule;

import java.util.HashMap;

/**
 * Turns the IM cloud's conversations into the app's ConversationInfo for one user: the cloud's
 * members and extension, this device's local data, the latest message and the user's unread count.
 */
public final class DingConversationConverter {
    private DingConversationConverter() {
    }

    public static ConversationInfo convert(String selfUid, AIMPubConversation conversation) {
        if (conversation == null) {
            return null;
        }
        ConversationInfo info = new ConversationInfo(new ConversationIdentity(conversation.getCid()));
        info.getMemberUids().addAll(conversation.getUserids());
        info.setExtension(new HashMap<>(conversation.getExtension()));
        info.setLocalData(LocalConversationStore.get(selfUid, conversation.getCid()));
        info.setModifyTime(conversation.getModifyTime());
        // Without a last message the summary is left null, so getSummary returns null for that
        // conversation.
        if (conversation.getLastMsg() != null) {
            info.setSummary(new ConversationSummary(DingMessageConverter.convert(selfUid, conversation.getLastMsg())));
        }
        AIMPubModule module = AIMPubModule.getModuleInstance(selfUid);
        // When this user has no AIM module, the unread count falls back to 0 instead of failing.
        info.setUnreadCount(module == null ? 0 : module.getConvService().getUnreadCount(conversation.getCid()));
        return info;
    }
}
