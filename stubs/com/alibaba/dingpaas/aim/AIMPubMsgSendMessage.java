// Stand-in for the DingTalk PaaS (AIM) SDK's outgoing message (not served by any registry).
package com.alibaba.dingpaas.aim;

import java.util.ArrayList;
import java.util.HashMap;

/** A message to send into a conversation; the sender is the user of the module that sends it. */
public class AIMPubMsgSendMessage {
    public String cid;
    public AIMPubMsgContent content = new AIMPubMsgContent();
    public ArrayList<String> receivers = new ArrayList<>();
    public HashMap<String, String> extension = new HashMap<>();
    /** Local id chosen by the sender; the stored message keeps it. */
    public String localid;

    public String getCid() {
        return cid;
    }

    public AIMPubMsgContent getContent() {
        return content;
    }

    public HashMap<String, String> getExtension() {
        return extension;
    }
}
