// Stand-in for the UC WebView SDK's PermissionRequest, over android.webkit.PermissionRequest (not served by any registry).
package com.uc.webview.export;

import android.net.Uri;

public class PermissionRequest {
    private final android.webkit.PermissionRequest mRequest;

    public PermissionRequest(android.webkit.PermissionRequest request) {
        mRequest = request;
    }

    public Uri getOrigin() {
        return mRequest.getOrigin();
    }

    public String[] getResources() {
        return mRequest.getResources();
    }

    public void grant(String[] resources) {
        mRequest.grant(resources);
    }

    public void deny() {
        mRequest.deny();
    }
}
