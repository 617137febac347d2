package com.gallafen.operation

import com.gallafen.operation.api.IOperationService
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import environment.AppContext
import logging.AppLogger

/**
 * Operation content. Marketing splashes are not served to this app, so no splash is cached and
 * none is shown; the cached entry (KV "operation_splash") is cleared on each refresh.
 */
@ServiceRegister(serviceInterface = IOperationService::class)
class OperationService : IOperationService {

    override fun loadSplash() {
        AppContext.getInstance().storage.put(KEY_SPLASH, "")
        AppLogger.info("OperationService: no splash to load")
    }

    override fun checkSplash(): Boolean =
        AppContext.getInstance().storage.get(KEY_SPLASH, "").isNotEmpty()

    companion object {
        private const val KEY_SPLASH = "operation_splash"
    }
}
