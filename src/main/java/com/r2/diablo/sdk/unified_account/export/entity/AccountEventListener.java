package com.r2.diablo.sdk.unified_account.export.entity;

import android.os.Bundle;

/** Hears the account events registered with registerListener. */
public interface AccountEventListener {
    void onEvent(String event, Bundle data);
}
