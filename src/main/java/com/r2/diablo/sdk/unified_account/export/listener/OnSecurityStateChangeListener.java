package com.r2.diablo.sdk.unified_account.export.listener;

import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo;

/** Follows one real-name / real-person / identity check: started, then finished once with its result. */
public interface OnSecurityStateChangeListener {
    void onStart();

    void onFinish(boolean isSuccess, SecurityRespInfo respInfo);
}
