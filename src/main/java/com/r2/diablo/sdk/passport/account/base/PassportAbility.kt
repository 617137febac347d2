package com.r2.diablo.sdk.passport.account.base

import com.r2.diablo.base.webview.DiablobaseWebView
import com.r2.diablo.base.webview.handler.IWVBridgeHandler
import com.r2.diablo.sdk.passport.account.api.dto.model.SessionInfo
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.unified_account.export.service.PassportConnectInterface
import passport.ContainerConfig
import passport.PassportComponents

/**
 * Shared passport state for the web side: the current session (its cookies and domains), extra
 * environment cookies, the JS bridge handlers, and the configuration and connect service.
 */
class PassportAbility private constructor() {

    /** Cookies added to every passport cookie write (environment flags). */
    val envFlagCookie: MutableMap<String, String?> = LinkedHashMap()

    /** The current passport session; empty when signed out. */
    @Volatile
    var sessionInfo: SessionInfo = SessionInfo()

    fun getConfig(): ContainerConfig = PassportEntry.getContainerConfig()

    fun getConnectService(): PassportConnectInterface? = PassportComponents.instance().connectComponent

    /** Makes the handler's JS methods callable from the web container's pages. */
    fun registerBridgeHandler(handler: IWVBridgeHandler) {
        DiablobaseWebView.getInstance().registerDiabloWVApiHandler(handler)
    }

    companion object {
        private val INSTANCE = PassportAbility()

        @JvmStatic
        fun getInstance(): PassportAbility = INSTANCE
    }
}
