package com.gallafen.common.ext

import com.r2.diablo.base.webview.DiablobaseWebView
import com.r2.diablo.base.webview.handler.IWVBridgeHandler

/**
 * Finds the JS bridge handler for an action a page calls (JymaoClient's execute/syncExecute).
 */
object BridgeHandlerFinder {

    /**
     * The handler registered on [webView] for [action] (the container's own one first), or null when
     * no handler serves it. [sourceType] is the kind of page calling ("h5"); every registered handler
     * serves every kind.
     */
    @JvmStatic
    fun getHandler(webView: DiablobaseWebView, action: String, sourceType: String?): IWVBridgeHandler? {
        return webView.getHandler(action)
    }
}
