/*
 * A mutable holder filled through setters, with DingConversationConverter as one caller. Identity
 * alone decides equals and hashCode. For example, two infos for the same conversation with unread
 * counts 0 and 3 are equal and collapse into one entry in a set. The extension and local data
 * start empty, and their setters turn null into a new empty map.
 */
package cn.gardero.im.core.entity;

import cn.gardero.im.core.entity.conversation.ConversationIdentity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A conversation as the app sees it: identity, members, the extension the server gave it
 * (uid, toUid, scene, bizId, ...), the data this device keeps for it (peer name and avatar),
 * its latest message and this user's unread count.
 */
public class ConversationInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to an empty identity. The one-argument constructor keeps this default when given
     * null.
     */
    private ConversationIdentity conversationIdentity = new ConversationIdentity();
    /**
     * getMemberUids returns this live list, so callers add members through it.
     */
    private ArrayList<String> memberUids = new ArrayList<>();
    private HashMap<String, String> extension = new HashMap<>();
    /**
     * The class is Serializable, so every value put here must itself be serializable for
     * serialization to succeed.
     */
    private HashMap<String, Object> localData = new HashMap<>();
    private ConversationSummary summary;
    private int unreadCount;
    /**
     * There is no setter, so this stays 0 on every object built through this class's own methods.
     */
    private long createTime;
    private long modifyTime;

    public ConversationInfo() {
    }

    public ConversationInfo(ConversationIdentity identity) {
        if (identity != null) {
            this.conversationIdentity = identity;
        }
    }

    public ConversationIdentity getConversationIdentity() {
        return conversationIdentity;
    }

    public void setConversationIdentity(ConversationIdentity conversationIdentity) {
        this.conversationIdentity = conversationIdentity;
    }

    public List<String> getMemberUids() {
        return memberUids;
    }

    public HashMap<String, String> getExtension() {
        return extension;
    }

    public void setExtension(HashMap<String, String> extension) {
        this.extension = extension == null ? new HashMap<>() : extension;
    }

    public HashMap<String, Object> getLocalData() {
        return localData;
    }

    public void setLocalData(HashMap<String, Object> localData) {
        this.localData = localData == null ? new HashMap<>() : localData;
    }

    public ConversationSummary getSummary() {
        return summary;
    }

    public void setSummary(ConversationSummary summary) {
        this.summary = summary;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    @Override
    public boolean equals(Object o) {
        // Only the identities are compared, through ConversationIdentity.equals. Because
        // instanceof is used, an instance of a subclass can equal a plain ConversationInfo.
        return o instanceof ConversationInfo
                && conversationIdentity.equals(((ConversationInfo) o).conversationIdentity);
    }

    @Override
    public int hashCode() {
        return conversationIdentity.hashCode();
    }

    @Override
    public String toString() {
        return "ConversationInfo{" + conversationIdentity + ", extension=" + extension + ", localData=" + localData
                + ", unreadCount=" + unreadCount + "}";
    }
}
