package cn.gardero.im.core.monitor;

/** Tech log of conversation requests made by the app. */
public final class ConversationMonitor {
    private ConversationMonitor() {
    }

    public static void createSingleConversation(String toUid) {
        MonitorLog.item("im_conversation_create").put("toUid", toUid).commit();
    }
}
