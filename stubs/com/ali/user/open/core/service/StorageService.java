// Stand-in for the Ali member (havana) sign-in SDK's secure storage service (not served by any registry).
package com.ali.user.open.core.service;

/** Where the SDK reads the app's key from; the app stores none in this build, so it is null. */
public interface StorageService {
    String getAppKey();
}
