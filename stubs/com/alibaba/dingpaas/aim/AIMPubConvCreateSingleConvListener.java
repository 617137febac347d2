// Stand-in for the DingTalk PaaS (AIM) SDK's single-chat creation callback (not served by any registry).
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

public interface AIMPubConvCreateSingleConvListener {
    void onSuccess(AIMPubConversation conversation);

    void onFailure(DPSError error);
}
