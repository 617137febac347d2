package cn.gardero.im.core.entity;

import java.io.Serializable;

/** What a conversation list row shows of a conversation: its latest message. */
public class ConversationSummary implements Serializable {
    private static final long serialVersionUID = 1L;

    private MessageInfo lastMessage;

    public ConversationSummary() {
    }

    public ConversationSummary(MessageInfo lastMessage) {
        this.lastMessage = lastMessage;
    }

    public MessageInfo getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(MessageInfo lastMessage) {
        this.lastMessage = lastMessage;
    }
}
