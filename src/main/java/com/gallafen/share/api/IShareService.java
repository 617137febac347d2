package com.gallafen.share.api;

import androidx.annotation.Nullable;

import com.r2.diablo.base.webview.handler.BaseBridgeHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Sharing: opens the share sheet for a ShareBean. The callback gets the channel the user chose and
 * the outcome (1 shared, 2 failed, 3 cancelled), once. Written in Java so Kotlin callers may read
 * shareBridgeHandler.
 */
public interface IShareService {
    void share(ShareBean bean, @Nullable Function2<? super String, ? super Integer, Unit> callback);

    /** The web pages' "share" action. */
    @Nullable
    BaseBridgeHandler getShareBridgeHandler();
}
