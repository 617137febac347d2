package com.gallafen.fastlogin.api

import com.r2.diablo.base.webview.handler.BaseBridgeHandler

/**
 * Exposes one read-only BaseBridgeHandler; implementations decide what it handles.
 */
interface IFastLoginService {
    val vmosHandler: BaseBridgeHandler
}
