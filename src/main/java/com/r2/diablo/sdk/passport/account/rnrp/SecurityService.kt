package com.r2.diablo.sdk.passport.account.rnrp

import com.alibaba.security.realidentity.RPResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.passport_stat.local.LoginStatTracker
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartRealPersonReqDTO
import com.r2.diablo.sdk.passport.account.base.api.security2.ktx.SecurityRealPersonApiKtx
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.passport.account.base.log.PassportLog
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import metalog.MetaLogFactory

class SecurityService {
    /**
     * A getter with no backing field, so every access constructs a new SecurityRealPersonApiKtx
     * instance.
     */
    val securityRealPersonApiKtx: SecurityRealPersonApiKtx
        get() = SecurityRealPersonApiKtx()

    /**
     * 原生方式开始实人。
     */
    suspend fun startRealPersonByNative(
        requestId: String,
        listener: OnSecurityStateChangeListener
    ) {
        val dto = StartRealPersonReqDTO()
        val request = MtopApiRequestObject(dto, requestId)
        // The request runs on the caller's dispatcher. Only the handling below moves to Main, so
        // the listener and SecurityManager are called there.
        val response = securityRealPersonApiKtx.startRealPerson(request)
        withContext(Dispatchers.Main) {
            // Runs before any branch, so every outcome, including each early return, marks the
            // request finished.
            SecurityManager.getInstance().onRequestFinished()
            // A null response is reported as a network failure, with a fixed code and message.
            if (response == null) {
                PassportLog.info("startRealPerson is error response")
                val real = SecurityRespInfo.warp()
                real.code = "SECURITY_AUTH_NETWORK_EXCEPTION"
                real.message = "连接失败，请检查设备网络情况。"
                listener.onFinish(false, real)
                MetaLogFactory
                    .create("realman", "result",
                        success = false,
                        call = "startRealPersonByNative"
                    ).commitToCustom()
                LoginStatTracker.trackRealPersonEnd("realperson_end", real.code, real.message , false, "1", "1")
                // Exits only the withContext block, but it is the function's last statement, so
                // nothing further runs.
                return@withContext
            }
            // A transport-level failure is any conversion result other than Success. The code
            // falls back to SECURITY_AUTH_ERROR when there is no body.
            val responseResult = ResponseConverter.convert(response)
            if (!(responseResult is ResponseResult.Success<*>)) {
                PassportLog.info("startRealPerson is error response = $response")
                val real = SecurityRespInfo.warp()
                real.code = if (response.data() != null) response.data()?.code else "SECURITY_AUTH_ERROR"
                real.message = "实人认证出错,errorCode:${response.error()},errorMsg:${response.error()}," +
                        "code:${response.data()?.code},msg:${response.data()?.msg}}"
                listener.onFinish(false, real)
                MetaLogFactory
                    .create("realman", "result",
                        rpErrCode = real.code,
                        rpErrMessage = real.message,
                        success = false,
                        call = "startRealPersonByNative"
                    ).commitToCustom()
                LoginStatTracker.trackRealPersonEnd("realperson_end", real.code, real.message , false, "1", "1")
                return@withContext
            }
            // Two checks are needed here: the response must be successful, and the body's
            // isSuccess flag must also be true.
            val data = if (response.isSuccessful) response.data() else null
            if (data == null || !data.isSuccess) {
                val real = SecurityRespInfo.warp()
                real.code = if (response.data() != null) response.data()?.code else "SECURITY_AUTH_ERROR"
                real.message = "实人服务错误 ${response.data()?.msg}"
                listener.onFinish(false, real)
                PassportLog.info("startRealPerson $response, data is null")
                MetaLogFactory
                    .create("realman", "result",
                        rpErrCode = real.code,
                        rpErrMessage = real.message,
                        success = false,
                        call = "startRealPersonByNative"
                    ).commitToCustom()
                LoginStatTracker.trackRealPersonEnd("realperson_end", real.code, real.message , false, "1", "1")
                return@withContext
            }
            // The body can report success but still carry no payload. That case uses a fixed code
            // and the simple tracker.
            val result = data.data
            if (result == null) {
                val real = SecurityRespInfo.warp()
                real.code = "SECURITY_AUTH_ERROR"
                real.message = "实人服务错误"
                listener.onFinish(false, real)
                PassportLog.info("startRealPerson $response, data is null")
                MetaLogFactory
                    .create("realman", "result",
                        success = false,
                        call = "startRealPersonByNative"
                    ).commitToCustom()
                LoginStatTracker.trackRealPersonEndSimple("realperson_end", real.code, real.message , false, "1")
                return@withContext
            }
            PassportLog.info("startRealPerson newUser")
            // realNameToken is held for the submit step after verification. authenticateToken is
            // used only to start verification.
            val realNameToken = result.realNameToken
            val authenticateToken = result.authenticateToken
            startRealPersonVerify(requestId, authenticateToken, object
                : IDataCallback<RPResult> {
                override fun onError(
                    code: String?,
                    errorMsg: String?,
                    vararg extra: Any?
                ) {
                    // The callback's code is passed on as given and may be null.
                    val real = SecurityRespInfo.warp()
                    real.code = code
                    real.message = "实人认证失败 $errorMsg"
                    listener.onFinish(false, real)
                    MetaLogFactory
                        .create("realman", "result",
                            rpErrCode = real.code,
                            rpErrMessage = real.message,
                            success = false,
                            call = "startRealPersonByNative"
                        ).commitToCustom()
                    LoginStatTracker.trackRealPersonEnd("realperson_end", real.code, real.message , false, "1", "1")

                }

                override fun onData(rpResult: RPResult?) {
                    // Only AUDIT_PASS continues to submit. Any other result, including null,
                    // finishes as FAILURE.
                    if (RPResult.AUDIT_PASS == rpResult) {
                        submitRealPerson(
                            requestId,
                            realNameToken,
                            submitRealPersonCallback(this)
                        )
                    } else {
                        val real = SecurityRespInfo.warp()
                        real.code = "FAILURE"
                        // A null result gives an empty message rather than null.
                        real.message = rpResult?.message ?: ""
                        listener.onFinish(false, real)
                        MetaLogFactory
                            .create("realman", "result",
                            rpErrCode = real.code,
                            rpErrMessage = real.message,
                            success = false,
                            call = "startRealPersonByNative"
                        ).commitToCustom()
                        LoginStatTracker.trackRealPersonEndSimple("realperson_end", real.code, real.message , false, "1")
                    }
                }
            })
        }
    }
}
