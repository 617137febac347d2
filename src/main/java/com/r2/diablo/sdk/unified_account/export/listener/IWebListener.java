package com.r2.diablo.sdk.unified_account.export.listener;

import android.os.Bundle;

/** Hears the end of an account web page (bind phone, change mobile). */
public interface IWebListener {
    void onResult(boolean success, Bundle result);
}
