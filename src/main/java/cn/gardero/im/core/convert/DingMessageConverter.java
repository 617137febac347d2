/*
 * Maps an AIMPubMessage field by field into a MessageInfo. It marks the message as sent, takes the
 * revoke state from the extension and the read state from the user's AIM module, and keeps the
 * cloud object as origin. The list overload applies the same mapping and drops null elements.
 */
package cn.gardero.im.core.convert;

import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.UserIdentity;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;

import com.alibaba.dingpaas.aim.AIMPubMessage;
import com.alibaba.dingpaas.aim.AIMPubModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Turns the IM cloud's messages into the app's MessageInfo, as seen by one user. */
public final class DingMessageConverter {
    private DingMessageConverter() {
    }

    public static MessageInfo convert(String selfUid, AIMPubMessage message) {
        if (message == null) {
            return null;
        }
        MessageInfo info = new MessageInfo(new ConversationIdentity(message.getCid()));
        info.setMessageId(message.getMid());
        info.setLocalId(message.getLocalid());
        info.setSender(new UserIdentity(message.getSender()));
        info.setSendTime(message.getCreatedAt());
        if (message.getContent() != null) {
            info.setDataType(message.getContent().contentType);
            info.setData(message.getContent().data);
        }
        // The extension is copied into a new HashMap, so edits made to the info do not touch the
        // cloud message's map.
        info.setExtension(new HashMap<>(message.getExtension()));
        if (message.getLocalid() != null) {
            // A message this device sent keeps its local id under "messageId", as it had before sending.
            info.getLocalExtension().put("messageId", message.getLocalid());
        }
        // Every converted message gets SEND_STATUS_SUCCESS (3); no send state is read from the
        // cloud object.
        info.setSendStatus(MessageInfo.SEND_STATUS_SUCCESS);
        // Revoked only when the extension's "revoked" value is exactly "1". A value such as
        // "true", or a missing key, gives 0.
        info.setRevokeStatus("1".equals(message.getExtension().get("revoked")) ? 1 : 0);
        AIMPubModule module = AIMPubModule.getModuleInstance(selfUid);
        // With no module the message counts as read. Otherwise unreadCount is 1 for an unread
        // message and 0 for a read one, never more.
        boolean read = module == null || module.getMsgService().isMessageRead(message);
        info.setUnreadCount(read ? 0 : 1);
        info.setOrigin(message);
        return info;
    }

    public static List<MessageInfo> convert(String selfUid, List<AIMPubMessage> messages) {
        List<MessageInfo> out = new ArrayList<>();
        // A null list gives an empty list, never null.
        if (messages != null) {
            for (AIMPubMessage m : messages) {
                MessageInfo info = convert(selfUid, m);
                if (info != null) {
                    out.add(info);
                }
            }
        }
        return out;
    }
}
