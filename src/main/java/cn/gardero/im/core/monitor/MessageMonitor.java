/*
 * Records message sends as tech log items. sendMessage logs the start and returns an uptime
 * timestamp, which the caller passes back as start to sendMessageSuccess or sendMessageFail so
 * they can add the elapsed duration. A null identity, message or error leaves that field null
 * instead of failing.
 */
package cn.gardero.im.core.monitor;

import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;

import com.alibaba.dingpaas.aim.AIMPubMessage;
import com.alibaba.dingpaas.base.DPSError;

/** Tech log of message sends by type; the start returns the time it began. */
public final class MessageMonitor {
    private MessageMonitor() {
    }

    /**
     * Logs the send attempt, then returns the current uptime to be handed to the matching success
     * or fail call.
     */
    public static long sendMessage(ConversationIdentity identity, MessageInfo message) {
        MonitorLog.item("im_message_send")
                .put("cid", identity == null ? null : identity.getTargetId())
                .put("type", message == null ? null : message.getDataType()).commit();
        return MonitorLog.now();
    }

    public static void sendMessageSuccess(long start, AIMPubMessage message) {
        MonitorLog.item("im_message_send_success")
                .put("mid", message == null ? null : message.getMid())
                .put("duration", MonitorLog.duration(start)).commit();
    }

    /**
     * Tags the item with the identity's target id and any error fields, then sends it with
     * uploadNow rather than commit.
     */
    public static void sendMessageFail(long start, ConversationIdentity identity, DPSError error) {
        MonitorLog.error(MonitorLog.item("im_message_send_fail")
                .put("cid", identity == null ? null : identity.getTargetId())
                .put("duration", MonitorLog.duration(start)), error).uploadNow();
    }
}
