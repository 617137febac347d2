// Stand-in for the DingTalk PaaS (AIM) SDK's stored message (not served by any registry).
package com.alibaba.dingpaas.aim;

import java.util.HashMap;

/** A message as the IM cloud keeps it in a conversation. */
public class AIMPubMessage {
    public String mid;
    public String localid;
    public String cid;
    public String sender;
    public long createdAt;
    public AIMPubMsgContent content;
    public HashMap<String, String> extension = new HashMap<>();

    public String getMid() {
        return mid;
    }

    public String getLocalid() {
        return localid;
    }

    public String getCid() {
        return cid;
    }

    public String getSender() {
        return sender;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public AIMPubMsgContent getContent() {
        return content;
    }

    public HashMap<String, String> getExtension() {
        return extension;
    }

    @Override
    public String toString() {
        return "AIMPubMessage{mid=" + mid + ", cid=" + cid + ", sender=" + sender + ", createdAt=" + createdAt
                + ", content=" + content + ", extension=" + extension + "}";
    }
}
