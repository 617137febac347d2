/*
 * Declares one callback that reports a share's platform and status code.
 */
package com.gallafen.share.api;

public interface ShareCallback {
    void onComplete(String platform, int statusCode);
}
