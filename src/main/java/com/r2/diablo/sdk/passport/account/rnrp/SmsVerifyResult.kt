/*
 * Turns the server's reply to a mobile-auth-URL request into a finished security check: on success
 * it routes to the returned URL and waits for that page's result bundle, otherwise it fails at
 * once. handleSmsVerifyResult resets SecurityManager first. Each outcome makes one
 * listener.onFinish call, then a StatLogger realman result event with source startSmsVerify and a
 * LoginStatTracker auth_end report with extra "1". A result of true maps to SUCCESS, false to
 * SECURITY_AUTH_ERROR, and anything else to SECURITY_AUTH_USER_CANCEL.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import android.os.Bundle
import com.r2.diablo.passport_stat.local.LoginStatTracker
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.GetMobileAuthUrlRespDTO
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener
import response.ApiResponse
import connectstat.StatLogger

internal fun handleSmsVerifyResult(resp: ApiResponse<ClientResultDTO<GetMobileAuthUrlRespDTO>>, listener : OnSecurityStateChangeListener) {
    // The reset comes before the response is inspected, so shared SecurityManager state is cleared
    // on failures as well as on success.
    SecurityManager.get().reset()
    val clientResp = resp.result
    if (resp.isSuccess && clientResp != null && clientResp.isSuccess) {
        //SMS认证
        val param = Bundle()
        val authUrl = clientResp.data?.authUrl
        if (authUrl != null) {
            // onResultCallback fires later, when the routed page returns, so the listener is
            // notified from there rather than before this function returns.
            PassportEntry.routerUrl(authUrl, param, object : IResultListener.ResultCallback() {
                override fun onResultCallback(bundle: Bundle?) {
                    // getBoolean returns false for a missing key, so result is null only when the
                    // bundle itself is null; a bundle without a result key therefore counts as
                    // failure, and a null bundle counts as cancellation.
                    val result = bundle?.getBoolean("result")
                    val extData = bundle?.getString("data")
                    if (result == true) {
                        val securityRespInfo = SecurityRespInfo.warp().apply {
                            code = "SUCCESS"
                            // The page's data string is passed through unchanged in every branch
                            // and may be null.
                            data = extData
                        }
                        listener.onFinish(true, securityRespInfo)
                        StatLogger.instance.build("realman", "result", success = true, source = "startSmsVerify").commitToCustom()
                        LoginStatTracker.instance.report("auth_end", success = true, extra = "1")
                    } else if (result == false) {
                        val securityRespInfo = SecurityRespInfo.warp().apply {
                            code = "SECURITY_AUTH_ERROR"
                            message = "核身失败"
                            data = extData
                        }
                        listener.onFinish(false, securityRespInfo)
                        StatLogger.instance.build("realman", "result", code = "SECURITY_AUTH_ERROR", message = "短信核身失败", success = false, source = "startSmsVerify").commitToCustom()
                        LoginStatTracker.instance.report("auth_end", "SECURITY_AUTH_ERROR", "短信核身失败", false, "1")
                    } else {
                        val securityRespInfo = SecurityRespInfo.warp().apply {
                            code = "SECURITY_AUTH_USER_CANCEL"
                            message = "用户取消短信核身"
                            data = extData
                        }
                        listener.onFinish(false, securityRespInfo)
                        StatLogger.instance.build("realman", "result", code = "SECURITY_AUTH_USER_CANCEL", message = "用户取消短信核身", success = false, source = "startSmsVerify").commitToCustom()
                        LoginStatTracker.instance.report("auth_end", "SECURITY_AUTH_USER_CANCEL", "用户取消短信核身", false, "1")
                    }
                }
            })
        } else {
            val securityRespInfo = SecurityRespInfo.warp().apply {
                // clientResp is non-null in this branch, so the code is always the server's
                // business code, even though the call itself succeeded.
                code = if (resp.result != null) clientResp.code else "SECURITY_AUTH_ERROR"
                message = "获取短信核身服务出错,errorCode:${resp.retCode},errorMsg:${resp.retCode},code:${clientResp.code},msg:${clientResp.msg}}"
            }
            listener.onFinish(false, securityRespInfo)
            // The StatLogger event gets a fixed message, while the tracker receives the full
            // message built above.
            StatLogger.instance.build("realman", "result", code = securityRespInfo.code, message = "获取短信核身服务出错", success = false, source = "startSmsVerify").commitToCustom()
            LoginStatTracker.instance.report("auth_end", securityRespInfo.code, securityRespInfo.message, false, "1")
        }
    } else {
        val securityRespInfo = SecurityRespInfo.warp().apply {
            // A body that arrived but failed keeps its own code, which may be null; with no body
            // at all, the code becomes SECURITY_AUTH_NETWORK_EXCEPTION.
            code = if (resp.result != null) clientResp?.code else "SECURITY_AUTH_NETWORK_EXCEPTION"
            message = "获取实人核身服务出错,errorCode:${resp.retCode},errorMsg:${resp.retCode},code:${clientResp?.code},msg:${clientResp?.msg}}"
        }
        listener.onFinish(false, securityRespInfo)
        // As in the missing-URL branch, the stat event carries a fixed message and the tracker
        // gets the detailed one.
        StatLogger.instance.build("realman", "result", code = securityRespInfo.code, message = "获取实人核身服务出错", success = false, source = "startSmsVerify").commitToCustom()
        LoginStatTracker.instance.report("auth_end", securityRespInfo.code, securityRespInfo.message, false, "1")
    }
}
