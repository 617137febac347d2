/*
 * A mutable message record filled through setters, both from cloud messages and by the app before
 * sending. equals and hashCode use the server message id when either side has one, otherwise the
 * local id. As a result, a sent message stops equaling its pre-send copy once it gains a server
 * id. viewMap and origin are transient, so they are lost on Java serialization.
 */
package cn.gardero.im.core.entity;

import android.text.TextUtils;

import cn.gardero.im.core.entity.conversation.ConversationIdentity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Objects;

/**
 * One chat message: where it belongs, who sent it, its content type ("text", "pic", "custom_msg",
 * ...) and content (JSON text), the server's extension, data kept only on this device
 * (localExtension), and its send / read / revoke state. {@code origin} holds the IM cloud's own
 * message object when the message came from it.
 */
public class MessageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The status codes run from 1 to 3. A new MessageInfo has sendStatus 0, which matches none of
     * them until it is set.
     */
    public static final int SEND_STATUS_SENDING = 1;
    public static final int SEND_STATUS_FAILED = 2;
    public static final int SEND_STATUS_SUCCESS = 3;

    private ConversationIdentity conversationIdentity = new ConversationIdentity();
    private UserIdentity sender = new UserIdentity();
    private String messageId;
    private String localId;
    private String dataType;
    private String data;
    private long sendTime;
    private int sendStatus;
    private int unreadCount;
    private int revokeStatus;
    private HashMap<String, String> extension = new HashMap<>();
    private HashMap<String, String> localExtension = new HashMap<>();
    /**
     * Both transient fields are null after deserialization. getViewMap recreates the map, but
     * getOrigin simply returns null.
     */
    private transient HashMap<String, Object> viewMap = new HashMap<>();
    private transient Object origin;

    public MessageInfo() {
    }

    public MessageInfo(ConversationIdentity identity) {
        if (identity != null) {
            this.conversationIdentity = identity;
        }
    }

    /** The content parsed as the given class, or null when it is empty or does not parse. */
    public <T> T getDataObject(Class<T> cls) {
        // A null class gives null without calling the parser.
        if (TextUtils.isEmpty(data) || cls == null) {
            return null;
        }
        try {
            // Parse failures from fastjson are RuntimeExceptions and become null here, so a caller
            // cannot tell bad JSON apart from no content.
            return JSON.parseObject(data, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public ConversationIdentity getConversationIdentity() {
        return conversationIdentity;
    }

    public void setConversationIdentity(ConversationIdentity conversationIdentity) {
        this.conversationIdentity = conversationIdentity;
    }

    public UserIdentity getSender() {
        return sender;
    }

    public void setSender(UserIdentity sender) {
        this.sender = sender;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getRevokeStatus() {
        return revokeStatus;
    }

    public void setRevokeStatus(int revokeStatus) {
        this.revokeStatus = revokeStatus;
    }

    public HashMap<String, String> getExtension() {
        return extension;
    }

    public void setExtension(HashMap<String, String> extension) {
        this.extension = extension == null ? new HashMap<>() : extension;
    }

    /**
     * There is no setter, so this map is changed only through the getter, as DingMessageConverter
     * does for "messageId".
     */
    public HashMap<String, String> getLocalExtension() {
        return localExtension;
    }

    public HashMap<String, Object> getViewMap() {
        if (viewMap == null) {
            viewMap = new HashMap<>();
        }
        return viewMap;
    }

    public Object getOrigin() {
        return origin;
    }

    public void setOrigin(Object origin) {
        this.origin = origin;
    }

    /** Messages are the same when their ids are (the server id, else the local id). */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MessageInfo)) {
            return false;
        }
        MessageInfo other = (MessageInfo) o;
        // For example, ("m1","L1") and ("m1","L2") are equal. ("m1","L1") and (null,"L1") are not,
        // because once either side has a server id only server ids are compared. (null,"L1") and
        // (null,"L1") are equal, and two messages with neither id are equal only when they are the
        // same object.
        if (messageId != null || other.messageId != null) {
            return Objects.equals(messageId, other.messageId);
        }
        return localId != null && localId.equals(other.localId);
    }

    @Override
    public int hashCode() {
        // Mirrors equals: the server id's hash when present, else the local id's, else 0, so equal
        // messages always hash alike.
        return messageId != null ? messageId.hashCode() : (localId != null ? localId.hashCode() : 0);
    }

    @Override
    public String toString() {
        // The content text is included in full, so logging a MessageInfo logs the message body.
        return "MessageInfo{messageId=" + messageId + ", localId=" + localId + ", cid=" + conversationIdentity.getTargetId()
                + ", sender=" + sender.getTargetId() + ", dataType=" + dataType + ", data=" + data + ", sendStatus=" + sendStatus
                + ", unreadCount=" + unreadCount + "}";
    }
}
