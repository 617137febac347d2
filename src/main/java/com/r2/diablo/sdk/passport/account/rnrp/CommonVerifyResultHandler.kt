/*
 * Turns a get-common-auth-url response into a listener callback, and reports each outcome to
 * MetaLogFactory and LoginStatTracker with authWay "3". handle() hides the loading indicator, then
 * checks two layers of success: the ApiResponse and the ClientResultDTO it carries. When both
 * succeed and an auth URL is present, the URL is routed through PassportEntry, and the routed
 * page's result Bundle decides between success, failure and cancel. Every other path reports
 * failure at once, with a code taken from the client result or a fixed fallback.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import android.os.Bundle

import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.GetCommonAuthUrlRespDTO
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener
import com.r2.diablo.passport_stat.local.LoginStatTracker
import response.ApiResponse
import metalog.MetaLogFactory
import kotlin.jvm.internal.Ref

/**
 * 通用核身结果处理器：解析服务端返回的authUrl并路由打开，将核身结果回调给监听器。
 */
class CommonVerifyResultHandler(
    private val listener: OnSecurityStateChangeListener,
    private val resp: Ref.ObjectRef<ApiResponse<*>?>
) {
    /**
     * Expects to run on the main thread, as CommonVerifyAction arranges. Each branch calls
     * listener.onFinish once; the routed branch does so only when the routed page reports back.
     */
    fun handle() {
        // A null element throws here, so the Ref must be filled before handle is called.
        val res = resp.element!!
        SecurityManager.instance().hideLoading()
        // The data is read as a client result only when the transport-level response succeeded.
        // Otherwise clientResult stays null and the outer else branch runs.
        val clientResult = if (res.isSuccess) res.data as ClientResultDTO<*>? else null
        if (clientResult != null && clientResult.isSuccess) {
            // The payload is cast again from res.data. A missing data object or a missing URL both
            // lead to the inner else branch below.
            val data = (res.data as ClientResultDTO<*>?)?.data as GetCommonAuthUrlRespDTO?
            val authUrl = data?.getAuthUrl()
            if (authUrl != null) {
                PassportEntry.routerUrl(
                    authUrl,
                    Bundle(),
                    object : IResultListener.ResultCallback() {
                        override fun onResultCallback(result: Bundle?) {
                            // Bundle.getBoolean returns false for a missing key, so only a null
                            // Bundle makes isSuccess null. That case is treated as a user cancel.
                            val isSuccess = result?.getBoolean("result")
                            val data = result?.getString("data")
                            if (isSuccess == true) {
                                val respInfo = SecurityRespInfo.warp()
                                respInfo.setCode("SUCCESS")
                                respInfo.setData(data)
                                listener.onFinish(true, respInfo)
                                MetaLogFactory.create(
                                    "realman", "result",
                                    isSuccess = true, scene = "startCommonVerify"
                                ).commitToCustom()
                                LoginStatTracker.track("auth_end", isSuccess = true, authWay = "3")
                            } else if (isSuccess == false) {
                                val respInfo = SecurityRespInfo.warp()
                                respInfo.setCode("FAILURE")
                                respInfo.setMessage("通用核身失败")
                                respInfo.setData(data)
                                listener.onFinish(false, respInfo)
                                MetaLogFactory.create(
                                    "realman", "result",
                                    isSuccess = false, scene = "startCommonVerify",
                                    errorCode = "SECURITY_AUTH_FAILED", errorMessage = "通用核身失败"
                                ).commitToCustom()
                                LoginStatTracker.track("auth_end", errorCode = "SECURITY_AUTH_FAILED", errorMessage = "通用核身失败", isSuccess = false, authWay = "3")
                            } else {
                                val respInfo = SecurityRespInfo.warp()
                                respInfo.setCode("SECURITY_AUTH_USER_CANCEL")
                                respInfo.setMessage("用户取消通用核身")
                                respInfo.setData(data)
                                listener.onFinish(false, respInfo)
                                MetaLogFactory.create(
                                    "realman", "result",
                                    isSuccess = false, scene = "startCommonVerify",
                                    errorCode = "SECURITY_AUTH_USER_CANCEL", errorMessage = "用户取消通用核身"
                                ).commitToCustom()
                                LoginStatTracker.track("auth_end", errorCode = "SECURITY_AUTH_USER_CANCEL", errorMessage = "用户取消通用核身", isSuccess = false, authWay = "3")
                            }
                        }
                    }
                )
            } else {
                val respInfo = SecurityRespInfo.warp()
                // The client result succeeded but carried no auth URL, so the failure code comes
                // from that client result.
                respInfo.setCode(if (res.data != null) (res.data as ClientResultDTO<*>?)?.getCode() else "SECURITY_AUTH_ERROR")
                respInfo.setMessage("获取通用核身服务出错,errorCode:${res.getError()},errorMsg:${res.error},code:${(res.data as ClientResultDTO<*>?)?.getCode()},msg:${(res.data as ClientResultDTO<*>?)?.getMsg()}}")
                listener.onFinish(false, respInfo)
                MetaLogFactory.create(
                    "realman", "result",
                    isSuccess = false, scene = "startCommonVerify",
                    errorCode = "FAILURE", errorMessage = "获取通用核身失败服务出错"
                ).commitToCustom()
                // The tracked code and message are the same ones the listener just received.
                LoginStatTracker.track("auth_end", respInfo.getCode(), respInfo.getMessage(), false, "3")
            }
        } else {
            // Reached when the ApiResponse failed, or when it succeeded but the client result was
            // null or unsuccessful.
            val respInfo = SecurityRespInfo.warp()
            // With no data at all, the code is SECURITY_AUTH_NETWORK_EXCEPTION; otherwise the
            // client result's own code is used.
            respInfo.setCode(if (res.data != null) (res.data as ClientResultDTO<*>?)?.getCode() else "SECURITY_AUTH_NETWORK_EXCEPTION")
            respInfo.setMessage("获取通用核身服务出错,errorCode:${res.getError()},errorMsg:${res.error},code:${(res.data as ClientResultDTO<*>?)?.getCode()},msg:${(res.data as ClientResultDTO<*>?)?.getMsg()}}")
            listener.onFinish(false, respInfo)
            MetaLogFactory.create(
                "realman", "result",
                isSuccess = false, scene = "startCommonVerify",
                errorCode = "FAILURE", errorMessage = "获取通用核身失败服务出错"
            ).commitToCustom()
            LoginStatTracker.track("auth_end", respInfo.getCode(), respInfo.getMessage(), false, "3")
        }
    }
}
