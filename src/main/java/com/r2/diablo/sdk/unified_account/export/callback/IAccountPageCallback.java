package com.r2.diablo.sdk.unified_account.export.callback;

import android.os.Bundle;

/** Receives the result of an account page opened with showPage. */
public interface IAccountPageCallback {
    void onResult(Bundle result);
}
