package com.gallafen.share.api

import com.r2.diablo.base.webview.handler.BaseBridgeHandler

/**
 * Sharing: opens the share sheet for a ShareBean. The callback gets the channel the user chose and
 * the outcome (1 shared, 2 failed, 3 cancelled), once.
 */
interface IShareService {
    fun share(bean: ShareBean, callback: ((String?, Int) -> Unit)?)

    /** The web pages' "share" action. */
    fun getShareBridgeHandler(): BaseBridgeHandler?
}
