// Stand-in for the operator one-tap sign-in SDK's masked-phone callback (not served by any registry).
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;

public interface OnLoginPhoneListener {
    void onGetLoginPhone(LoginPhoneInfo loginPhoneInfo);

    void onGetFailed(String reason);
}
