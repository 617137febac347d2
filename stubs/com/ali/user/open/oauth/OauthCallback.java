// Stand-in for the Ali member (havana) sign-in SDK's oauth callback (not served by any registry).
package com.ali.user.open.oauth;

import java.util.Map;

public interface OauthCallback {
    void onSuccess(String oauthSite, Map<Object, Object> data);

    void onFail(String oauthSite, int code, String msg);
}
