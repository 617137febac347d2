package cn.gardero.im.core.export.listener;

import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;

import java.util.List;

/** Told when the user's conversations change (new, changed, deleted, messages cleared). */
public interface OnConversationChangeListener {
    void onAdd(List<ConversationInfo> entities);

    void onUpdate(List<ConversationInfo> entities);

    void onDelete(List<ConversationInfo> entities);

    void onClearMessage(List<ConversationIdentity> entities);
}
