/*
 * Runs a two-stage real-person check. First it asks the authenticate API for a verification token,
 * using the croStrategy configured in SecurityManager. Then, on the main dispatcher, it passes
 * that token to RPVerify and reports the outcome to an OnSecurityStateChangeListener. The four
 * outcomes are request failure, missing token, audit pass and audit failure. Each one builds a
 * SecurityRespInfo, calls listener.onFinish once, and records stats through LoginStatTracker and
 * MetaLogFactory.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import com.alibaba.security.realidentity.RPDetail
import com.alibaba.security.realidentity.RPEventListener
import com.alibaba.security.realidentity.RPResult
import com.alibaba.security.realidentity.RPVerify
import com.r2.diablo.passport_stat.local.LoginStatTracker
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.GetFastRealPersonVerifyTokenReqDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.passport.account.base.log.PassportLog
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import metalog.MetaLogFactory

// Fetches a fast real-person verification token, then starts the RP face verification on the main thread.
internal suspend fun com.r2.diablo.sdk.passport.account.rnrp.SecurityService.startRPVerify(
    authenticateToken: String, requestId: String, listener: OnSecurityStateChangeListener
) {
    val reqDTO = GetFastRealPersonVerifyTokenReqDTO()
    reqDTO.token = authenticateToken
    reqDTO.croStrategy = SecurityManager.get().configuration.croStrategy
    val req = MtopApiRequestObject(reqDTO, requestId)
    // This suspends on the caller's context; only the code after it moves to the main dispatcher.
    val result = authenticateApiKtx.getFastRealPersonVerifyToken(req)
    // Everything below runs on the main dispatcher, including RPVerify.start and every
    // listener.onFinish call.
    withContext(Dispatchers.Main) {
        // The manager is notified before the result is inspected, so this runs on both success and
        // failure.
        SecurityManager.get().onVerifyTokenResponse()
        val resultDTO = if (result.isSuccess) result.data else null
        // Two checks must pass here: transport success (result.isSuccess) and the response DTO's
        // own isSuccess. If either fails, control goes to the outer else.
        if (resultDTO != null && resultDTO.isSuccess) {
            val resultData = result.data
            val croToken = resultData?.data?.croToken
            // A successful response that lacks a croToken goes to the else branch that reports a
            // service error.
            if (croToken != null) {
                LoginStatTracker.trackEvent("face_start", success = true)
                // The verdict arrives later through onFinish; this function returns without
                // waiting for it.
                RPVerify.start(context, croToken, object : RPEventListener {
                    override fun onFinish(audit: RPResult?, rpDetail: RPDetail) {
                        val warp: SecurityRespInfo = SecurityRespInfo.warp()
                        PassportLog.info(
                            "RN-Sdk",
                            "code:" + audit?.code + " message:" + audit?.message
                        )
                        // A null audit is not equal to AUDIT_PASS, so it takes the failure branch.
                        // Comparing against the non-null constant lets audit be used below without
                        // null checks.
                        if (RPResult.AUDIT_PASS == audit) {
                            warp.code = "" + audit.code
                            warp.message = audit.message
                            listener.onFinish(true, warp)
                            LoginStatTracker.trackEvent("auth_end", success = true, step = "2")
                            LoginStatTracker.trackEvent("face_end", success = true)
                            MetaLogFactory.createLog(
                                "realman",
                                "result",
                                success = true,
                                method = "startRPVerify"
                            ).commitToCustom()
                        } else {
                            // When audit is null, the code and message fall back to rpDetail.
                            // Prepending "" turns the code into a String, so an audit code of 3
                            // becomes "3".
                            warp.code = "" + (audit?.code ?: rpDetail.code)
                            warp.message = audit?.message ?: rpDetail.msg
                            listener.onFinish(false, warp)

                            // The step "2" and the auth_end event match the pass path, so success
                            // and failure are tracked under the same step.
                            LoginStatTracker.trackResult(
                                "auth_end",
                                "SECURITY_AUTH_FAILED",
                                "errorCode:" + warp.code + ",errorMsg:" + warp.message,
                                false,
                                "2"
                            )

                            LoginStatTracker.trackEvent(
                                "face_end",
                                "SECURITY_AUTH_FAILED",
                                "errorCode:" + warp.code + ",errorMsg:" + warp.message,
                                false
                            )

                            MetaLogFactory.createLog(
                                "realman",
                                "result",
                                code = "SECURITY_AUTH_FAILED",
                                message = "errorCode:" + warp.code + ",errorMsg:" + warp.message,
                                success = false,
                                method = "startRPVerify"
                            ).commitToCustom()
                        }
                    }
                })
            } else {
                val warp: SecurityRespInfo = SecurityRespInfo.warp()
                // On this path result.data was already checked non-null at the outer condition, so
                // the code comes from the response DTO.
                warp.code = if (result.data != null) result.data?.code else "SECURITY_AUTH_ERROR"
                // A null code or msg is concatenated as the text "null".
                warp.message =
                    "获取快捷实人核身服务出错,errorCode:" + result.data?.code + ",errorMsg:" + result.data?.msg + "}"
                listener.onFinish(false, warp)
                LoginStatTracker.trackResult(
                    "auth_end",
                    warp.code,
                    warp.message,
                    false,
                    "2"
                )

                MetaLogFactory.createLog(
                    "realman",
                    "result",
                    code = warp.code,
                    message = warp.message,
                    success = false,
                    method = "startRPVerify"
                ).commitToCustom()

            }
        } else {
            val warp: SecurityRespInfo = SecurityRespInfo.warp()
            // This branch covers two cases. A transport failure with no data reports
            // SECURITY_AUTH_NETWORK_EXCEPTION. A DTO that reports failure keeps its own code.
            warp.code = if (result.data != null) result.data?.code else "SECURITY_AUTH_NETWORK_EXCEPTION"
            // The message combines the transport errorCode and errorMsg with the DTO's code and
            // msg, so both failure layers show up in one string.
            warp.message =
                "接口调用失败，errorCode:" + result.errorCode + ",errorMsg:" + result.errorMsg + " code:" + result.data?.code + ",errorMsg:" + result.data?.msg + "}"
            listener.onFinish(false, warp)
            LoginStatTracker.trackResult(
                "auth_end",
                warp.code,
                warp.message,
                false,
                "2"
            )
            // This uses the same realman/result log as the other failure branches, so all failures
            // share one event shape.
            MetaLogFactory.createLog(
                "realman",
                "result",
                code = warp.code,
                message = warp.message,
                success = false,
                method = "startRPVerify"
            ).commitToCustom()
        }
    }
}
