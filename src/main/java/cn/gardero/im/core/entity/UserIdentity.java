/*
 * Holds one user's id in targetId, which DingMessageModule sets as the sender of each message it
 * sends; it is serializable, and toString prints the bare id, e.g. UserIdentity{u1}.
 */
package cn.gardero.im.core.entity;

import java.io.Serializable;

/** Names one IM user (the sender of a message). */
public class UserIdentity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String targetId;

    public UserIdentity() {
    }

    public UserIdentity(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public String toString() {
        return "UserIdentity{" + targetId + "}";
    }
}
