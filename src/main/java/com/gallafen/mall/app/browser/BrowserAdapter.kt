/*
 * Supplies the browser module with this app's pieces: a toolbar view, a JavaScript bridge object
 * wrapping the given bridge source, the name that object is exposed under, and the web host from
 * AppConfig.
 */
package com.gallafen.mall.app.browser

import android.content.Context
import android.view.View
import app.hostconfig.AppConfig
import com.gallafen.browser.api.IBrowserAdapter
import com.gallafen.mall.ui.CommonActionBarComponent
import com.r2.diablo.base.webview.IWVBridgeSource

class BrowserAdapter : IBrowserAdapter {
    override fun createToolBar(context: Context?): View {
        return CommonActionBarComponent(context)
    }

    override fun getInterfaceJsBridge(wvBridgeSource: IWVBridgeSource): Any {
        return JymaoClient(wvBridgeSource)
    }

    override fun getJSBridgeClassName(): String {
        return "jiaoyimaoClient"
    }

    /**
     * Returns null, so no ssids value is supplied.
     */
    override fun getSsids(): String? {
        return null
    }

    override fun getWebHost(): String {
        return AppConfig.getWebHost()
    }
}
