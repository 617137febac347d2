/*
 * Starts a real-name verification and reports its outcome to an OnSecurityStateChangeListener. The
 * extension builds a StartApplyRealNameReqDTO and sends it with the request id through
 * securityRealNameApi. It then switches to the main thread to clear SecurityManager, call the
 * listener and record stats. A null response, a response not converted to Success, an unsuccessful
 * result or an empty payload each end in onFinish(false, ...) and a "realname_end" event.
 * Otherwise the returned authUrl is opened with PassportEntry.routerUrl, and the bundle that page
 * returns decides the final outcome.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import android.os.Bundle
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.passport_stat.local.LoginStatTracker
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartApplyRealNameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartApplyRealNameRespDTO
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityRealNameApiKtx
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.passport.account.base.log.PassportLog
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import response.ApiResponse

/**
 * startRealNameCoroutine RNRP扩展方法 协程版
 */
suspend fun SecurityService.startRealNameCoroutine(windowFeature: Int, requestId: String, listener: OnSecurityStateChangeListener) {
    val securityRealNameApiKtx: SecurityRealNameApiKtx = securityRealNameApi
    val request = StartApplyRealNameReqDTO().apply {
        this.windowFeature = windowFeature
        // realNameWay is fixed at 1 for every call; only windowFeature comes from the caller.
        this.realNameWay = 1
    }
    val apiRequestObject: MtopApiRequestObject = MtopApiRequestObject(request, requestId)
    // The response is nullable, and a null here is not thrown: it is handled below as a network
    // failure.
    val response: ApiResponse<ClientResultDTO<StartApplyRealNameRespDTO>>? =
        securityRealNameApiKtx.startApplyRealName(apiRequestObject)
    // All handling after the request runs on Dispatchers.Main, so SecurityManager, the listener
    // and the routed page are touched only from the main thread.
    withContext(Dispatchers.Main) {
        // 先清一遍记录
        SecurityManager.getInstance().clear()
        // A missing response is reported with the network-exception code and message, not a
        // service error.
        if (null == response) {
            PassportLog.log("startApplyRealName is error response")
            val respInfo = SecurityRespInfo.warp()
            respInfo.code = "SECURITY_AUTH_NETWORK_EXCEPTION"
            respInfo.message = "连接失败，请检查设备网络情况。"
            listener.onFinish(false, respInfo)
            LoginStatTracker.trackEvent("realname_end", respInfo.code, respInfo.message,
                false, "1", "1")
        } else if (ResponseConverter.convert(response) is ResponseResult.Success) {
            // Transport success is not enough: a result that is absent, or whose isSuccess is
            // false, still takes this error branch.
            val data = if (response.hasResult()) response.getResult() else null
            if (data == null || !data.isSuccess) {
                val respInfo = SecurityRespInfo.warp()
                // The code comes from the result's own code when a result exists, otherwise it
                // falls back to SECURITY_AUTH_ERROR.
                respInfo.code = if (response.result != null) response.result?.code else "SECURITY_AUTH_ERROR"
                respInfo.message = "实名服务错误 ${response.result?.msg}"
                listener.onFinish(false, respInfo)
                PassportLog.log("startApplyRealName $response, data is null")
                LoginStatTracker.trackEvent("realname_end", respInfo.code, respInfo.message,
                        false, "1", "1")
            } else {
                // A successful result can still carry no payload, and that case is reported as
                // FAILURE.
                val startApplyRealNameRespDTO: StartApplyRealNameRespDTO? = data.data
                if (startApplyRealNameRespDTO == null) {
                    val respInfo = SecurityRespInfo.warp()
                    respInfo.code = "FAILURE"
                    respInfo.message = "实名服务错误"
                    listener.onFinish(false, respInfo)
                    PassportLog.log("startApplyRealName $response, data is null")
                    LoginStatTracker.trackEvent("realname_end", respInfo.code, respInfo.message,
                            false, "1", "1")
                } else {
                    PassportLog.log("startApplyRealName newUser")
                    // authUrl is used both as the route target and under the "url" key of the
                    // bundle passed to that route.
                    val url = startApplyRealNameRespDTO.authUrl
                    val builder = BundleBuilder()
                    builder.putString("url", url)
                    val bundle = builder.create()
                    // In this branch the listener is called only from this callback, so onFinish
                    // happens only when the routed page returns a result.
                    PassportEntry.routerUrl(url, bundle, object : IResultListener.ResultCallback() {
                        override fun onResultCallback(bundle: Bundle?) {
                            // getBoolean gives false for a missing key, so result is null only
                            // when the bundle itself is null. True reports success, false reports
                            // failure, and a null bundle is reported as user cancel.
                            val result = bundle?.getBoolean("result")
                            val data = bundle?.getString("data")
                            if (result == true) {
                                // 实名结束
                                listener.onFinish(
                                    true, SecurityRespInfo.warp().apply {
                                        code = "SUCCESS"
                                        // The "data" string from the returned bundle is passed to
                                        // the listener unchanged in all three outcomes.
                                        this.data = data
                                    }
                                )
                                LoginStatTracker.trackEvent("realname_end",
                                    isSuccess = true, system = "1", method = "1")
                            } else if (result == false) {
                                listener.onFinish(
                                    false, SecurityRespInfo.warp().apply {
                                        code = "SECURITY_AUTH_ERROR"
                                        message = "实名认证失败"
                                        this.data = data
                                    }
                                )
                                LoginStatTracker.trackEvent("realname_end", "SECURITY_AUTH_ERROR",
                                    "实名认证失败", false, "1", "1")
                            } else {
                                listener.onFinish(
                                    false, SecurityRespInfo.warp().apply {
                                        code = "SECURITY_AUTH_USER_CANCEL"
                                        message = "用户取消实名认证"
                                        this.data = data
                                    }
                                )
                                LoginStatTracker.trackEvent("realname_end", "SECURITY_AUTH_USER_CANCEL",
                                    "用户取消实名认证", false, "1", "1")
                            }
                        }
                    })
                }
            }
        } else {
            PassportLog.log("loginWithThirdParty is error response = $response")
            val respInfo = SecurityRespInfo.warp()
            // The code follows the same rule as the business-error branch: the result's code if
            // present, else SECURITY_AUTH_ERROR.
            respInfo.code = if (response.result != null) response.result?.code else "SECURITY_AUTH_ERROR"
            // The message joins the transport errorCode and errorMessage with the result code and
            // msg. Absent parts appear as "null".
            respInfo.message = "实名认证出错," +
                    "errorCode:${response.errorCode},errorMsg:${response.errorMessage}," +
                    "code:${response.result?.code},msg:${response.result?.msg}}"
            listener.onFinish(false, respInfo)
            LoginStatTracker.trackEvent("realname_end", respInfo.code, respInfo.message,
                    false, "1", "1")
        }
    }
}
