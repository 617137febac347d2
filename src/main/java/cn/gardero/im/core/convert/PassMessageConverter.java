package cn.gardero.im.core.convert;

import android.text.TextUtils;

import cn.gardero.im.core.entity.MessageInfo;

import com.alibaba.dingpaas.aim.AIMPubMsgContent;
import com.alibaba.dingpaas.aim.AIMPubMsgSendMessage;

import java.util.UUID;

/** Turns an app message into the IM cloud's outgoing message. */
public final class PassMessageConverter {
    private PassMessageConverter() {
    }

    /**
     * The message to send as this user: its conversation, content type and content, extension and
     * local id (a new one when the message has none yet). Null for a message without a conversation.
     */
    public static AIMPubMsgSendMessage convertSendMessage(String uid, MessageInfo info) {
        if (info == null || info.getConversationIdentity() == null
                || TextUtils.isEmpty(info.getConversationIdentity().getTargetId())) {
            return null;
        }
        if (TextUtils.isEmpty(info.getLocalId())) {
            info.setLocalId("local-" + UUID.randomUUID());
        }
        AIMPubMsgSendMessage send = new AIMPubMsgSendMessage();
        send.cid = info.getConversationIdentity().getTargetId();
        send.content = new AIMPubMsgContent(info.getDataType(), info.getData());
        send.extension.putAll(info.getExtension());
        send.localid = info.getLocalId();
        return send;
    }
}
