// Stand-in for the Ali member (havana) sign-in SDK's init callback (not served by any registry).
package com.ali.user.open.core.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
