package com.gallafen.browser.api

import android.content.Context
import android.view.View
import com.r2.diablo.base.webview.IWVBridgeSource

/**
 * What the app supplies to its web pages: the toolbar, the page's JS bridge object and the name it
 * is exposed under, the session ids for web cookies, and the web host that relative URLs go to.
 */
interface IBrowserAdapter {
    fun createToolBar(context: Context?): View

    /** The object added to each page as a JavaScript interface, bound to that page's host. */
    fun getInterfaceJsBridge(wvBridgeSource: IWVBridgeSource): Any

    /** Name the bridge object is exposed under; null adds no bridge object. */
    fun getJSBridgeClassName(): String?

    fun getSsids(): String?

    fun getWebHost(): String?
}
