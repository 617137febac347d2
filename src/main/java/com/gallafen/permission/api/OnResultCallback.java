package com.gallafen.permission.api;

/**
 * The answer to a permission request: true when every asked permission is granted, and the
 * permissions that are. Written in Java so Kotlin implementations may take the names as String or
 * String?.
 */
public interface OnResultCallback {
    void onResult(boolean isGranted, String... grantedPerm);
}
