// Stand-in for the Ali member (havana) sign-in SDK's oauth service (not served by any registry).
package com.ali.user.open.oauth;

import android.app.Activity;

import java.util.Map;

public interface OauthService {
    /** The user closed the authorisation page without authorising. */
    int CODE_USER_CANCEL = 10004;

    void oauth(Activity activity, String oauthSite, Map<String, String> params, OauthCallback callback);
}
