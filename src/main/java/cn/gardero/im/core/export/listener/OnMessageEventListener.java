package cn.gardero.im.core.export.listener;

import cn.gardero.im.core.entity.MessageInfo;

import java.util.List;

/**
 * Told of message events in the user's conversations: messages received from others, messages
 * this user sends (each state of a send: sending, sent, failed) and recalled messages.
 */
public interface OnMessageEventListener {
    void onReceiveMessage(List<MessageInfo> messageInfoList);

    void onSendMessage(List<MessageInfo> messageInfoList);

    void onRecallMessage(List<MessageInfo> messageInfoList);
}
