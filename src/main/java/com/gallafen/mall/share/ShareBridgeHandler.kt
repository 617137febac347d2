package com.gallafen.mall.share

import com.alibaba.fastjson.JSONObject
import com.gallafen.container.IBrowserContainer
import com.gallafen.share.api.IShareService
import com.gallafen.share.api.ShareBean
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import com.r2.diablo.base.webview.handler.IWVBridgeHandler
import com.r2.diablo.arch.library.base.util.JsonUtil

/**
 * The web pages' "share" action: the page's arguments are a ShareBean. The outcome answers the
 * bridge callback with {"platform": ..} (success only for status 1) and, when the page named a
 * "callback" function, calls it with ({"success": .., "data": {"platform": ..}}).
 */
class ShareBridgeHandler : BaseBridgeHandler(
    Builder()
        .setHandleName("ShareBridgeHandler")
        .addMethod("share")
        .setInnerObserver(true)
) {

    override fun handleAsync(source: IWVBridgeSource, method: String?, args: JSONObject?, callback: IWVBridgeHandler.Callback?) {
        if (method != "share") {
            super.handleAsync(source, method, args, callback)
            return
        }
        val bean = args?.toJavaObject(ShareBean::class.java)
        val service = ServiceLocator.getService(IShareService::class.java)
        if (bean == null || service == null) {
            callback?.onHandlerCallback(false, "nothing to share", null)
            return
        }
        service.share(bean) { platform, status ->
            callback?.onHandlerCallback(status == 1, "", JSONObject().apply { put("platform", platform) })
            val function = bean.callback
            if (!function.isNullOrEmpty() && source is IBrowserContainer) {
                val result = linkedMapOf<String, Any?>("success" to (status == 1), "data" to linkedMapOf("platform" to platform))
                source.evaluateJavascript(function + "(" + JsonUtil.toJsonString(result) + ")")
            }
        }
    }
}
