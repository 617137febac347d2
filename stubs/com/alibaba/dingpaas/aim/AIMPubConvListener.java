// Stand-in for the DingTalk PaaS (AIM) SDK's conversation change listener (not served by any registry).
package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

/** Told when a conversation of the module's user is added or changes (new latest message). */
public interface AIMPubConvListener {
    void onAddedConversations(ArrayList<AIMPubConversation> conversations);

    void onUpdatedConversations(ArrayList<AIMPubConversation> conversations);
}
