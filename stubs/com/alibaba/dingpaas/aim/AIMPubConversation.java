// Stand-in for the DingTalk PaaS (AIM) SDK's conversation (not served by any registry).
package com.alibaba.dingpaas.aim;

import java.util.ArrayList;
import java.util.HashMap;

/** A conversation as the IM cloud keeps it: its members, extension and latest message. */
public class AIMPubConversation {
    public String cid;
    public ArrayList<String> userids = new ArrayList<>();
    public HashMap<String, String> extension = new HashMap<>();
    public long createdAt;
    public long modifyTime;
    public AIMPubMessage lastMsg;

    public String getCid() {
        return cid;
    }

    public ArrayList<String> getUserids() {
        return userids;
    }

    public HashMap<String, String> getExtension() {
        return extension;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public AIMPubMessage getLastMsg() {
        return lastMsg;
    }

    @Override
    public String toString() {
        return "AIMPubConversation{cid=" + cid + ", userids=" + userids + ", extension=" + extension + "}";
    }
}
