package com.gallafen.permission.api;

import android.content.Context;

import androidx.annotation.Nullable;

import com.r2.diablo.base.webview.handler.BaseBridgeHandler;

/**
 * Runtime permissions: whether they are granted, asking for them, and the web pages'
 * requestPermission / hasPermission bridge actions. Written in Java so Kotlin callers may read
 * permissionBridgeHandler.
 */
public interface IPermissionService {
    boolean isPermissionGranted(@Nullable Context context, String... permissions);

    IPermissionRequest with(@Nullable Context context);

    @Nullable
    BaseBridgeHandler getPermissionBridgeHandler();
}
