package com.gallafen.fastlogin.impl

import com.gallafen.fastlogin.api.IFastLoginService
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.base.webview.handler.BaseBridgeHandler

/** The fast-login service: its "vMOS" JS bridge handler, registered by the bridge launch task. */
@ServiceRegister(serviceInterface = IFastLoginService::class)
class FastLoginServiceImpl : IFastLoginService {
    override val vmosHandler: BaseBridgeHandler by lazy { VmosBridgeHandler() }
}
