/*
 * Identifies a conversation by its target id and an int business type, as a serializable value
 * whose equals and hashCode let it key sets and maps. The modules shown pass it around but look
 * conversations up by targetId alone.
 */
package cn.gardero.im.core.entity.conversation;

import java.io.Serializable;
import java.util.Objects;

/** Names one conversation: its id (the IM cid) and its business type. */
public class ConversationIdentity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String targetId;
    private int bizType;

    public ConversationIdentity() {
    }

    public ConversationIdentity(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConversationIdentity)) {
            return false;
        }
        ConversationIdentity that = (ConversationIdentity) o;
        // Two identities are equal only when both the id and the bizType match, so ("c1", 0) and
        // ("c1", 2) are different keys; hashCode uses the same two fields.
        return bizType == that.bizType && Objects.equals(targetId, that.targetId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(targetId, bizType);
    }

    @Override
    public String toString() {
        return "ConversationIdentity{targetId=" + targetId + ", bizType=" + bizType + "}";
    }
}
