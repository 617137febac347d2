package com.gallafen.common.mtop

import com.alibaba.fastjson.JSONObject
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import com.r2.diablo.base.webview.handler.IWVBridgeHandler

/**
 * The web pages' "mtop" action: sends the mtop call the page describes
 * ({"api", "v", "bizParams", "needLogin"}) through DiabloMtopAPI and answers the page with the
 * reply's data, or fails with {"code", "msg"}.
 */
class DiabloMtopBridgeHandler : BaseBridgeHandler(
    Builder()
        .setHandleName("DiabloMtopBridgeHandler")
        .addMethod(METHOD)
        .setInnerObserver(true)
) {

    override fun handleAsync(source: IWVBridgeSource, method: String?, args: JSONObject?, callback: IWVBridgeHandler.Callback?) {
        if (method != METHOD) {
            super.handleAsync(source, method, args, callback)
            return
        }
        DiabloMtopAPI.request(source.context, args, object : MtopCallback<JSONObject> {
            override fun onSuccess(request: MtopRequestInfo, data: JSONObject?) {
                callback?.onHandlerCallback(true, "", data)
            }

            override fun onFailure(request: MtopRequestInfo, errorCode: String?, errorMessage: String?) {
                callback?.onHandlerCallback(false, errorMessage, JSONObject().apply {
                    put("code", errorCode)
                    put("msg", errorMessage)
                })
            }
        })
    }

    companion object {
        const val METHOD = "mtop"
    }
}
