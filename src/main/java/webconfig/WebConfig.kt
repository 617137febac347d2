package webconfig

import com.r2.diablo.base.webview.IBizAcLogStatHandler
import com.r2.diablo.base.webview.handler.IWVBridgeHandler

/**
 * Extra settings for the web container's start-up (InitWindVane): the UC SDK key, bridge handlers
 * to register at start, and the handler for the container's stats.
 */
interface WebConfig {
    fun getUcSDKAppKeySec(): String?

    fun getIWVBridgeSet(): Set<IWVBridgeHandler>?

    fun getBizStatHandler(): IBizAcLogStatHandler?
}
