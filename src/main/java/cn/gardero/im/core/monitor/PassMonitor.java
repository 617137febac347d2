/*
 * Times calls to the IM cloud. Each *Start method records nothing and only returns the current
 * uptime. The matching Success or Fail call uses that value to log a duration. Successes are
 * committed, while failures carry the error's code, reason and developer message and are sent with
 * uploadNow.
 */
package cn.gardero.im.core.monitor;

import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;

import com.alibaba.dingpaas.aim.AIMPubMessage;
import com.alibaba.dingpaas.base.DPSError;

/** Tech log of the calls made to the IM cloud (PaaS); each start returns the time it began. */
public final class PassMonitor {
    private PassMonitor() {
    }

    /**
     * Ignores toUid and only returns the start time.
     */
    public static long createSingleConversationStart(String toUid) {
        return MonitorLog.now();
    }

    public static void createSingleConversationSuccess(long start, String toUid) {
        MonitorLog.item("im_paas_create_conversation_success").put("toUid", toUid)
                .put("duration", MonitorLog.duration(start)).commit();
    }

    public static void createSingleConversationFail(long start, String toUid, DPSError error) {
        MonitorLog.error(MonitorLog.item("im_paas_create_conversation_fail").put("toUid", toUid)
                .put("duration", MonitorLog.duration(start)), error).uploadNow();
    }

    /**
     * Ignores both arguments and only returns the start time.
     */
    public static long sendMessageStart(ConversationIdentity identity, MessageInfo message) {
        return MonitorLog.now();
    }

    public static void sendMessageSuccess(long start, AIMPubMessage message) {
        // Here cid comes from the sent message itself, whereas sendMessageFail takes it from the
        // identity's target id.
        MonitorLog.item("im_paas_send_message_success")
                .put("cid", message == null ? null : message.getCid())
                .put("mid", message == null ? null : message.getMid())
                .put("duration", MonitorLog.duration(start)).commit();
    }

    public static void sendMessageFail(long start, ConversationIdentity identity, DPSError error) {
        MonitorLog.error(MonitorLog.item("im_paas_send_message_fail")
                .put("cid", identity == null ? null : identity.getTargetId())
                .put("duration", MonitorLog.duration(start)), error).uploadNow();
    }
}
