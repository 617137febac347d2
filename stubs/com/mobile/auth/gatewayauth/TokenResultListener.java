// Stand-in for the operator one-tap sign-in SDK's token callback (not served by any registry).
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
