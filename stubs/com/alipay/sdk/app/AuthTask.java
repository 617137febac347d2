// Stand-in for the Alipay client SDK's authorisation flow (not served by any registry).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

/**
 * Authorises the app with the user's Alipay account. There is no Alipay here, so nobody ever authorises:
 * every request ends as cancelled (resultStatus 6001, no auth code).
 */
public class AuthTask {
    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /** Answers at once, as text, e.g. {@code resultStatus={6001};memo={...};result={}}. */
    public String auth(String authInfo, boolean isShowLoading) {
        return AlipayResult.text(authV2(authInfo, isShowLoading));
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        return AlipayResult.map(AlipayResult.STATUS_USER_CANCEL, "authorisation cancelled", "");
    }
}
