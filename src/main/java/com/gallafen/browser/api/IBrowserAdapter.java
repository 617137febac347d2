package com.gallafen.browser.api;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.r2.diablo.base.webview.IWVBridgeSource;

/**
 * What the app supplies to its web pages: the toolbar, the page's JS bridge object and the name it
 * is exposed under, the session ids for web cookies, and the web host that relative URLs go to.
 * Written in Java so Kotlin callers may use both getWebHost() and webHost.
 */
public interface IBrowserAdapter {
    View createToolBar(@Nullable Context context);

    /** The object added to each page as a JavaScript interface, bound to that page's host. */
    Object getInterfaceJsBridge(IWVBridgeSource wvBridgeSource);

    /** Name the bridge object is exposed under; null adds no bridge object. */
    @Nullable
    String getJSBridgeClassName();

    @Nullable
    String getSsids();

    @Nullable
    String getWebHost();
}
