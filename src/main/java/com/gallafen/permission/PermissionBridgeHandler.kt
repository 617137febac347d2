package com.gallafen.permission

import com.alibaba.fastjson.JSONObject
import com.gallafen.container.IBrowserContainer
import com.gallafen.permission.api.IPermissionService
import com.gallafen.permission.api.OnResultCallback
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import com.r2.diablo.base.webview.handler.IWVBridgeHandler

/**
 * The web pages' permission actions. hasPermission answers "true"/"false" at once; requestPermission
 * asks, then answers the bridge callback with {"granted": ..} and, when the page named a
 * function, calls it in the page with that result and the page's jsonString.
 */
class PermissionBridgeHandler : BaseBridgeHandler(
    Builder()
        .setHandleName("PermissionBridgeHandler")
        .addMethod("requestPermission")
        .addMethod("hasPermission")
        .setInnerObserver(true)
) {

    private val service: IPermissionService?
        get() = ServiceLocator.getService(IPermissionService::class.java)

    override fun handleSync(source: IWVBridgeSource, method: String?, args: JSONObject?): String? {
        if (method == "hasPermission") {
            val permission = args?.getString("permission") ?: return "false"
            return (service?.isPermissionGranted(source.context, permission) == true).toString()
        }
        return super.handleSync(source, method, args)
    }

    override fun handleAsync(source: IWVBridgeSource, method: String?, args: JSONObject?, callback: IWVBridgeHandler.Callback?) {
        if (method != "requestPermission") {
            super.handleAsync(source, method, args, callback)
            return
        }
        val permission = args?.getString("permission")
        val permissionService = service
        if (permission.isNullOrEmpty() || permissionService == null) {
            callback?.onHandlerCallback(false, "no permission to request", null)
            return
        }
        permissionService.with(source.context).setOnResultCallback(object : OnResultCallback {
            override fun onResult(isGranted: Boolean, vararg grantedPerm: String) {
                callback?.onHandlerCallback(isGranted, "", JSONObject().apply { put("granted", isGranted) })
                val function = args?.getString("function")
                if (!function.isNullOrEmpty() && source is IBrowserContainer) {
                    val json = args?.getString("jsonString")
                    source.evaluateJavascript("javascript:$function($isGranted, ${com.alibaba.fastjson.JSON.toJSONString(json)})")
                }
            }
        }).request(permission)
    }
}
