// Stand-in for the DingTalk PaaS (AIM) SDK's send callback (not served by any registry).
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

public interface AIMPubMsgSendMsgListener {
    void onProgress(double progress);

    void onSuccess(AIMPubMessage message);

    void onFailure(DPSError error);
}
