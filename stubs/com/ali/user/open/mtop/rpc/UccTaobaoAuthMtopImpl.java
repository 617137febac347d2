// Stand-in for the Ali member (havana) sign-in SDK's Taobao session provider for mtop (not served by any registry).
package com.ali.user.open.mtop.rpc;

/**
 * Tells the mtop layer about the Taobao session of the member SDK. Nobody signs in through the stand-in,
 * so there is never a valid session and a login request ends unsuccessfully at once.
 */
public class UccTaobaoAuthMtopImpl {
    public boolean isSessionValid() {
        return false;
    }
}
