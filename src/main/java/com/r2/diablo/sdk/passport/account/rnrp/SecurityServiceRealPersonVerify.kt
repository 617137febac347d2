/*
 * Requests a face-verification token from the authenticate API for a real-name token, then on the
 * main thread either starts RPVerify with the returned croToken or reports a failure. The network
 * call runs in the caller's coroutine context, and only the result handling switches to
 * Dispatchers.Main. Every path ends in one callback call: onData from RPVerify's onFinish, or
 * onError followed by a failed LoginStatTracker report tagged getFastRealPersonVerifyToken.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import com.alibaba.security.realidentity.RPDetail
import com.alibaba.security.realidentity.RPEventListener
import com.alibaba.security.realidentity.RPResult
import com.alibaba.security.realidentity.RPVerify
import com.r2.diablo.passport_stat.local.LoginStatTracker
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.GetFastRealPersonVerifyTokenReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.FastRealPersonVerifyTokenRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * realNameToken becomes the request token and requestId travels inside the MtopApiRequestObject;
 * callback receives RPVerify's result or an error code and message.
 */
internal suspend fun SecurityService.verifyRealPerson(realNameToken: String,requestId: String, callback: IDataCallback<RPResult>) {
    val param = GetFastRealPersonVerifyTokenReqDTO().apply {
        this.token = realNameToken
        // croStrategy is read from the shared SecurityManager configuration on each call, so a
        // configuration change affects only later calls.
        this.croStrategy = SecurityManager.get().getConfiguration().croStrategy
    }
    val apiResponse = authenticateApiKtx.getFastRealPersonVerifyToken(MtopApiRequestObject(param,requestId))
    // The callback and RPVerify.start both run inside this block, so listeners are invoked on the
    // main thread.
    withContext(Dispatchers.Main) {
        val clientResp: ClientResultDTO<FastRealPersonVerifyTokenRespDTO?>? = apiResponse.result
        // Three kinds of failure share this branch: a failed transport, a missing body, or a body
        // whose own isSuccess is false.
        if (!apiResponse.isSuccess || clientResp == null || !clientResp.isSuccess) {
            // A body that arrived keeps its own code, which may be null; without a body the code
            // is SECURITY_AUTH_ERROR, and the report below also substitutes that value for a null
            // code.
            val errorCode = if (apiResponse.result != null) clientResp?.code else "SECURITY_AUTH_ERROR"
            val errorMsg = "接口调用失败，errorCode:${apiResponse.errorCode},errorMsg:${apiResponse.errorMsg()}}} code: ${clientResp?.msg}"
            callback.onError(errorCode, errorMsg)
            LoginStatTracker.instance.report(
                "start_real_person_verify",
                errorCode ?: "SECURITY_AUTH_ERROR",
                errorMsg,
                false,
                "getFastRealPersonVerifyToken")
        } else {
            val croToken = clientResp.data?.croToken
            if (croToken != null) {
                // context comes from SecurityService; the audit result goes to onData unchanged
                // and may be null, while rpDetail is not used.
                RPVerify.start(context, croToken, object : RPEventListener {
                    override fun onFinish(audit: RPResult?, rpDetail: RPDetail) {
                        callback.onData(audit)
                    }
                })
            } else {
                // clientResp is known non-null here, so this always yields the server's own code.
                val errorCode = if (apiResponse.result != null) clientResp.code else "SECURITY_AUTH_ERROR"
                val errorMsg = "读取扫脸服务失败，${clientResp.msg}"
                callback.onError(errorCode, errorMsg)
                LoginStatTracker.instance.report(
                    "start_real_person_verify",
                    errorCode ?: "SECURITY_AUTH_ERROR",
                    errorMsg,
                    false,
                    "getFastRealPersonVerifyToken")
            }
        }
    }
}
