package cn.gardero.im.core.export.api;

import cn.gardero.im.common.strategy.SourceStrategy;
import cn.gardero.im.core.callback.IDataCallback;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.export.listener.OnConversationChangeListener;

import java.util.List;
import java.util.Map;

/** The conversations of the logged-in user. */
public interface IConversationModule {
    /**
     * The conversation with this id: LOCAL reads only those already on this device (null when not),
     * REMOTE asks the IM cloud (null when the user has no such conversation).
     */
    void listConversationByTarget(ConversationIdentity identity, SourceStrategy strategy, IDataCallback<ConversationInfo> callback);

    /** All the user's conversations, the most recently changed first. */
    void listConversations(IDataCallback<List<ConversationInfo>> callback);

    /** The conversation is on screen: its messages count as read while it is. */
    void enterConversation(ConversationIdentity identity);

    void leaveConversation(ConversationIdentity identity);

    boolean isInConversation(ConversationIdentity identity);

    /** Merges values into the conversation's device-only data (peer name, avatar...). */
    void modifyConversationLocalData(ConversationIdentity identity, Map<String, Object> localData, IDataCallback<ConversationInfo> callback);

    void addConversationChangeListener(OnConversationChangeListener listener);

    void removeConversationChangeListener(OnConversationChangeListener listener);
}
