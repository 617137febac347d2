// Stand-in for the DingTalk PaaS (AIM) SDK's message listener (not served by any registry).
package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

/** Told when messages are added to a conversation of the module's user (sent by anyone, this user included). */
public interface AIMPubMsgListener {
    void onAddedMessages(ArrayList<AIMPubMessage> messages);
}
