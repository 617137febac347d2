/*
 * Registers a web bridge handler named "oauth" whose one action, thirdPartyBind, lets a web page
 * start third-party account binding. handleAsync logs every call and passes only that action on to
 * goToThirdPartyBind. That method opens OauthFragment in binding mode for the requested platform
 * and sends the page's result back through the callback. A call without a "platform" argument is
 * answered at once with result "false".
 */
package com.r2.diablo.sdk.unified_account.oauth.jsbridge

import android.os.Bundle
import android.taobao.windvane.webview.IWVWebView
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.IWebViewExtra
import com.r2.diablo.sdk.passport.account.base.bridge.BasePassportBridgeHandler
import com.r2.diablo.sdk.passport.account.base.bridge.IPassportWebBridgeHandler
import com.r2.diablo.sdk.passport.account.base.log.PassportLog
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.unified_account.oauth.common.OauthActionType
import com.r2.diablo.sdk.unified_account.oauth.ui.OauthFragment

class OauthBridgeHandler : BasePassportBridgeHandler(BasePassportBridgeHandler.Builder().apply {
        setName(HANDLER_NAME)
        addAction("thirdPartyBind")
    }) {
    private fun goToThirdPartyBind(args: JSONObject?, callback:IPassportWebBridgeHandler.Callback?) {
        val returnParams = JSONObject()
        if (args != null && args.containsKey("platform")) {
            val platformType=args.getString("platform")
            val param = Bundle()
            param.putInt("type", OauthActionType.ACTION_BINDING)
            param.putString("platform",platformType)
            // The callback is sent from inside the navigation result lambda, so the web side gets
            // its answer only when the bind page returns a result.
            PassportEntry.navigation(OauthFragment::class.java,  param, { result ->
                // 将绑定页返回的结果回传给 H5
                returnParams["result"] = result
                callback?.onHandlerCallback(true, "", returnParams)
            })
        } else {
            // Even here the first callback argument is true; the failure shows only as result
            // "false" and the message.
            returnParams["result"] = "false"
            callback?.onHandlerCallback(true, "platformType is error", returnParams)
        }
    }

    override fun handleAsync(webView: IWVWebView, webViewExtra: IWebViewExtra, source:IWVBridgeSource, method: String?, args: JSONObject?, callback:IPassportWebBridgeHandler.Callback?) {
        PassportLog.debug("BasePassportBridgeHandler", "execute() called with: action = [" + method + "], params = [" + (args?.toJSONString() ?: "") + "], callback = [" + callback + "]")
        // Any other method name is logged but gets no callback at all.
        if ("thirdPartyBind" == method) {
            goToThirdPartyBind(args, callback)
        }
    }

    companion object {
        private const val HANDLER_NAME = "oauth"
    }
}
