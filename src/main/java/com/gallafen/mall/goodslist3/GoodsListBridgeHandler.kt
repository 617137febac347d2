/*
 * Passes the web page's expandOptionMenu call on as an app-wide notification that carries the
 * menu's expanded state. Any other bridge method goes to the base handler.
 */
package com.gallafen.mall.goodslist3

import android.os.Bundle

import com.alibaba.fastjson.JSONObject
import com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import com.r2.diablo.base.webview.handler.IWVBridgeHandler

/**
 * Registered under the name GoodsListBridgeHandler, with expandOptionMenu as the only method it
 * declares to the page.
 */
class GoodsListBridgeHandler: BaseBridgeHandler(
    BaseBridgeHandler.Builder()
        .setHandleName("GoodsListBridgeHandler")
        .addMethod("expandOptionMenu")
        .setInnerObserver(true)) {

    override fun handleAsync(
        source: IWVBridgeSource,
        method: String?,
        args: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ) {
        if (method == "expandOptionMenu") {
            GundamEnvironmentHolder.getInstance().getEnvironment().sendNotification(
                "action_game_index_option_changed_web", Bundle().apply {
                    // A missing args object or an absent expand key yields false, so the menu is
                    // then reported as collapsed.
                    putBoolean("action_key_menu_status", args?.getBoolean("expand") ?: false)
                }
            )
        } else {
            super.handleAsync(source, method, args, callback)
        }
    }
}
