package cn.gardero.im.core.export.api;

import cn.gardero.im.core.callback.IDataCallback;
import cn.gardero.im.core.callback.RequestCallback;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.export.listener.OnMessageEventListener;

import java.util.List;

/** The messages of the logged-in user's conversations. */
public interface IMessageModule {
    /** Code of a send refused because the message has no content. */
    int ERROR_EMPTY_MESSAGE = 5000001;

    void sendMessage(ConversationIdentity identity, MessageInfo messageInfo, RequestCallback<MessageInfo> callback);

    void resendMessage(ConversationIdentity identity, MessageInfo messageInfo, RequestCallback<MessageInfo> callback);

    /** The conversation's messages, oldest first (sent, and this device's unsent ones at the end). */
    void listMessages(ConversationIdentity identity, IDataCallback<List<MessageInfo>> callback);

    void markMessageToRead(ConversationIdentity identity, List<String> messageIds);

    void addMessageEventListener(OnMessageEventListener listener);

    void removeMessageEventListener(OnMessageEventListener listener);
}
