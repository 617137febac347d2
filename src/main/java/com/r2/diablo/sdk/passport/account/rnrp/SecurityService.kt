/*
 * Runs the identity checks behind ISecurityService (face, SMS, common, real-name update, native
 * real name, native real person) and the real-name and real-person queries. Each public entry
 * makes a request id and records a tracker event on the caller's thread. It then launches a
 * suspend run method on GlobalScope with Dispatchers.IO, which calls a network API and mostly
 * switches to Main to report to the listener or callback. The native real-person flow goes start
 * request, then face check, then submit on a pass. The realPersonSteps map, keyed by request id,
 * links that flow's listener to the later submit. hasSecurityBodyComponent gates both face-check
 * entries and may reinitialise SecurityGuardManager first.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import android.app.Activity
import android.content.Context
import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.alibaba.security.realidentity.RPResult
import com.alibaba.wireless.security.open.SecException
import com.alibaba.wireless.security.open.SecurityGuardManager
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.sdk.passport.account.api.dto.model.UserRealNameInfo
import com.r2.diablo.sdk.passport.account.api.dto.request.security.FindRealNameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.FindRealNameRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryRPVerifyTokenRespDTO
import com.r2.diablo.sdk.passport.account.base.api.authenticate.AuthenticateApiKtx
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityRealNameApiKtx
import com.r2.diablo.sdk.passport.account.base.api.security2.ktx.SecurityRealPersonApiKtx
import com.r2.diablo.sdk.passport.account.base.control.ISecurityService
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.passport_stat.local.LoginStatTracker
import com.r2.diablo.sdk.passport.account.base.log.PassportLog
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener

import metalog.MetaLogFactory

import android.os.Bundle
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.GetMobileAuthUrlReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryRPVerifyTokenReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartApplyRealNameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartRealPersonReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitRealPersonReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitRealPersonRespDTO
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The ctx given here is kept in context, but the lazy API clients below are built from
 * DiablobaseApp's application context instead.
 */
class SecurityService(ctx: Context) : ISecurityService {
    var context: Context = ctx

    override fun startRPVerify(
        authenticateToken: String,
        windowFeature: Int,
        listener: OnSecurityStateChangeListener
    ) {
        // Re-attaches the activity the SecurityManager singleton already holds, when it holds one,
        // before the new listener is stored.
        val am = SecurityManager.get()
        val activity = am.activity
        if ( activity != null ) {
            SecurityManager.get().attach(activity)
        }
        // The request id is made on the caller's thread and carried into the coroutine, so every
        // request of this check shares it.
        val requestId = MtopApiRequestObject.generateRequestId()
        // The listener goes onto the SecurityManager singleton and gets onStart before the
        // security-guard check, so it sees onStart even when that check fails at once.
        SecurityManager.get().listener = listener
        listener.onStart()
        // Tracker type "2" marks the face check; the SMS check uses "1" and the common check "3".
        LoginStatTracker.begin("auth_begin", success = true, type = "2")
        MetaLogFactory.create("realman", "start", method = "startRPVerify").commitToCustom()
        // With no security body component the check ends synchronously on the caller's thread: the
        // manager is reset, the error is reported and no coroutine is launched.
        // hasSecurityBodyComponent returns true when it throws, so that case passes this gate.
        if(!hasSecurityBodyComponent()) {
            SecurityManager.get().reset()
            val respInfo = SecurityRespInfo.warp()
            respInfo.code = "SECURITY_GUARD_INIT_ERROR"
            respInfo.message = "扫脸启动失败,无线保镖风控组件未完成初始化"
            LoginStatTracker.report("client_error", respInfo.code, respInfo.message, false, "startRPVerify")
            listener.onFinish(false, respInfo)
            return
        }
        Log.d("", "无线保镖完成正常初始化,可以启动扫脸")
        // The second argument is a String, so this resolves to a three-argument startRPVerify
        // overload taking the request id, not to this method.
        GlobalScope.launch(Dispatchers.IO) {
            runRPVerify(authenticateToken, requestId, listener)
        }
    }

    /**
     * Unlike the face check, the SMS check makes no security-guard check before starting.
     */
    override fun startSmsVerify(
        authenticateToken: String,
        windowFeature: Int,
        listener: OnSecurityStateChangeListener
    ) {
        val am = SecurityManager.get()
        val activity = am.activity
        if ( activity != null ) {
            SecurityManager.get().attach(activity)
        }
        SecurityManager.get().listener = listener
        listener.onStart()
        LoginStatTracker.begin("auth_begin", success = true, type = "1")
        val requestId = MtopApiRequestObject.generateRequestId()
        MetaLogFactory.create("realman", "start", method = "startSmsVerify").commitToCustom()
        // The SMS page URL is fetched on IO; runSmsVerify hands the response to
        // handleSmsVerifyResult on Main.
        GlobalScope.launch(Dispatchers.IO) {
            runSmsVerify(authenticateToken, windowFeature, requestId, listener)
        }
    }



    /**
     * Same start sequence as the SMS check, but authWay is also passed on so CommonVerifyAction
     * can choose the check.
     */
    override fun startCommonVerify(
        authenticateToken: String,
        authWay: Int,
        windowFeature: Int,
        listener: OnSecurityStateChangeListener
    ) {
        val am = SecurityManager.get()
        val activity = am.activity
        if ( activity != null ) {
            SecurityManager.get().attach(activity)
        }
        SecurityManager.get().listener = listener
        listener.onStart()
        LoginStatTracker.begin("auth_begin", success = true, type = "3")
        val requestId = MtopApiRequestObject.generateRequestId()
        MetaLogFactory.create("realman", "start", method = "startCommonVerify").commitToCustom()
        // CommonVerifyAction gets this service along with the token, window feature, way and
        // request id, and does the rest of the common check.
        GlobalScope.launch(Dispatchers.IO) {
            runCommonVerify(authenticateToken, windowFeature, authWay, requestId, listener)
        }
    }

    /**
     * Nothing is attached to SecurityManager and onStart is never called here; the listener only
     * hears the final result from runUpdateRealName.
     */
    override fun startUpdateRealName(
        activity: FragmentActivity?,
        targetBizId: String?,
        targetSid: String?,
        windowFeature: Int,
        scene: String?,
        gameId: Long,
        listener: OnSecurityStateChangeListener
    ) {
        // subType "2" marks the update way; the native real-name start uses "1" with the same
        // event name.
        LoginStatTracker.start("realname_start", success = true, type = "1", subType = "2")
        PassportLog.record("")
        val requestId = MtopApiRequestObject.generateRequestId()
        GlobalScope.launch(Dispatchers.IO) {
            runUpdateRealName(windowFeature, requestId, listener)
        }
    }


    override fun startRealNameByNative(
        activity: FragmentActivity?,
        targetBizId: String?,
        targetSid: String?,
        windowFeature: Int,
        scene: String?,
        gameId: Long,
        listener: OnSecurityStateChangeListener
    ) {
        // Only the tracker event and request id are made here; startRealNameCoroutine does the
        // whole native real-name flow on IO.
        LoginStatTracker.start("realname_start", success = true, type = "1", subType = "1")
        val requestId = MtopApiRequestObject.generateRequestId()
        GlobalScope.launch(Dispatchers.IO) {
            runRealNameByNative(windowFeature, requestId, listener)
        }
    }

    override fun startRealPersonByNative(
        activity: Activity?,
        targetBizId: String?,
        targetSid: String?,
        windowFeature: Int,
        scene: String?,
        listener: OnSecurityStateChangeListener
    ) {
        // The listener is not stored on SecurityManager here; runRealPersonByNative reports to it
        // directly and through the step kept for the submit.
        LoginStatTracker.start("realperson_begin", success = true, type = "1", subType = "1")
        MetaLogFactory.create("realman", "start", method = "startRealPersonByNative").commitToCustom()
        val requestId = MtopApiRequestObject.generateRequestId()
        GlobalScope.launch(Dispatchers.IO) {
            runRealPersonByNative(requestId, listener)
        }
    }

    /**
     * Unlike the other queries, this one never switches to Main, so the callback runs on an IO
     * thread.
     */
    override fun queryRealNameInfo(callback: IDataCallback<UserRealNameInfo?>?) {
        val requestId = MtopApiRequestObject.generateRequestId()
        val apiRequest = FindRealNameReqDTO()
        val requestObject = MtopApiRequestObject(apiRequest, requestId)
        GlobalScope.launch(Dispatchers.IO) {
            // findRealName is awaited inside the coroutine; the three checks below run from
            // transport failure to an empty inner payload.
            val apiResponse = securityRealNameApi.findRealName(requestObject)
            // Transport failure: the callback gets the response's own errorCode and errorMsg, plus
            // an empty extra argument.
            if (!apiResponse.isSuccess()) {
                val error = apiResponse.errorMsg()
                LoginStatTracker.report("query_real_name_info", "SECURITY_AUTH_NETWORK_EXCEPTION", error, false, "findRealName")
                callback?.onError(apiResponse.errorCode(), apiResponse.errorMsg(), "")
                return@launch
            }

            // No body: the message is built as code then ",errorMsg:" then message, for example
            // code "E1" with message "bad" gives "E1,errorMsg:bad". return@launch leaves the
            // coroutine from inside the let block.
            val clientDTO: ClientResultDTO<FindRealNameRespDTO> = apiResponse.data() ?: let {
                val code = apiResponse.errorCode()
                val errorMessage: String = "" + apiResponse.errorCode() + ",errorMsg:" + apiResponse.errorMsg()
                LoginStatTracker.report("query_real_name_info", code, errorMessage, false, "findRealName")
                callback?.onError(code, errorMessage, "")
                return@launch
            }


            // The inner data may be null even when the transport and body are both present.
            val realNameRespDTO: FindRealNameRespDTO? = clientDTO.data
            // With a null callback, the empty-payload case is not even reported to the tracker,
            // while the two failures above still are.
            if (callback != null) {
                if (realNameRespDTO != null) {
                    callback.onData(realNameRespDTO.userRealNameInfo)
                } else {
                    // The message joins the response status, error message, inner code and inner
                    // message, and ends with a closing brace.
                    val errorMessage: String = ("" + apiResponse.status() + ",errorMsg:" + apiResponse.errorMsg()
                            + " code:" + apiResponse.data()?.code
                            + ",errorMsg:" + apiResponse.data()?.msg
                            + '}')
                    LoginStatTracker.report("query_real_name_info", "SECURITY_AUTH_NETWORK_EXCEPTION", errorMessage, false, "findRealName")
                    // This error call passes two arguments, where the earlier ones also passed an
                    // empty extra.
                    callback.onError("SECURITY_AUTH_NETWORK_EXCEPTION", errorMessage)
                }
            }
        }
    }

    /**
     * runSyncRealPersonResultInfo makes the request on IO and delivers its result on Main.
     */
    override fun syncRealPersonResultInfo(userToken: String?, callback: IDataCallback<QueryRPVerifyTokenRespDTO?>?) {
        val requestId = MtopApiRequestObject.generateRequestId()
        GlobalScope.launch(Dispatchers.IO) {
            runSyncRealPersonResultInfo(userToken, requestId, callback)
        }
    }

    /**
     * runRealPersonByNative passes the start response's authenticateToken in as realNameToken.
     */
    internal fun startRealPersonVerify(
        requestId: String?,
        realNameToken: String?,
        callback: IDataCallback<RPResult>?,
    ) {
        // When the security-guard check fails, the error callback runs synchronously on the
        // caller's thread before any coroutine starts.
        if (!hasSecurityBodyComponent()) {
            LoginStatTracker.report("client_error", "SECURITY_GUARD_INIT_ERROR", "扫脸启动失败,无线保镖风控组件未完成初始化", false, "startRealPersonVerify")
            callback?.onError("SECURITY_GUARD_INIT_ERROR", "扫脸启动失败,无线保镖风控组件未完成初始化")
            // After the error, "wsg_stop_silent_mode" is set in the "WSG_SECURITY_GUARD"
            // preferences; a failure while writing it is only printed.
            try {
                val sp = DiablobaseApp.getInstance().applicationContext.getSharedPreferences("WSG_SECURITY_GUARD", Context.MODE_PRIVATE)
                val edit = sp.edit()
                edit.putBoolean("wsg_stop_silent_mode", true).apply()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return
        }
        Log.d("", "无线保镖完成正常初始化,可以启动扫脸")

        // runRealPersonVerify replaces a null token or request id with an empty string, and a null
        // callback with an object that does nothing on data.
        GlobalScope.launch(Dispatchers.IO) {
            runRealPersonVerify(realNameToken, requestId, callback)
        }
    }

    internal fun submitRealPerson(requestId: String?, authenticateToken: String?, callback: IDataCallback<Boolean>?) {
        GlobalScope.launch(Dispatchers.IO) {
            runSubmitRealPerson(authenticateToken, requestId, callback)
        }
    }

    /**
     * Made on first use, so the application context is only read then; Kotlin's default lazy is
     * synchronized, so concurrent IO coroutines share one client.
     */
    internal val securityRealNameApi by lazy {
        SecurityRealNameApiKtx(DiablobaseApp.getInstance().applicationContext)
    }

    /**
     * Used only by the SMS check for the mobile auth URL.
     */
    internal val authenticateApiKtx by lazy {
        AuthenticateApiKtx(DiablobaseApp.getInstance().applicationContext)
    }

    /**
     * Serves start, submit and token queries of the native real-person flow.
     */
    internal val securityRealPersonApiKtx by lazy {
        SecurityRealPersonApiKtx(DiablobaseApp.getInstance().applicationContext)
    }
    /**
     * 告诉无线保镖是否相应开启非静默模式
     */
    private fun hasSecurityBodyComponent(): Boolean {
        // Stays null unless getInterface returns a component; null here makes the method return
        // false.
        var iBodyComponent: ISecurityBodyComponent? = null
        try {
            // Silent mode is read before and after the switch below, so both states appear in the
            // debug log.
            Log.d("", "" + SecurityGuardManager.getSilentMode())
            //如果判断当前sdk为静默模式
            if (SecurityGuardManager.getSilentMode()) {
                //将保镖切换成非静默模式
                SecurityGuardManager.setSilentMode(false)
                Log.d("", "" + SecurityGuardManager.getSilentMode())
            }
            // The manager is always looked up with the application context, whatever context this
            // service holds.
            val sgMgr = SecurityGuardManager.getInstance(DiablobaseApp.getInstance().applicationContext)
            iBodyComponent = sgMgr.getInterface(ISecurityBodyComponent::class.java)
            if (iBodyComponent == null) {
                //无线保镖重新初始化
                realWSGInitialize()
                // Asks once more after realWSGInitialize; a second null is returned as false, with
                // no further retry.
                iBodyComponent = sgMgr.getInterface(ISecurityBodyComponent::class.java)
            }
        } catch (e: Throwable) {
            // Any throwable in the steps above ends up here, including one from realWSGInitialize
            // that is not a SecException.
            e.printStackTrace()
            // The stop-silent-mode flag is written as on the failure path of
            // startRealPersonVerify, and a failure writing it is only printed.
            try {
                val sp = DiablobaseApp.getInstance().applicationContext.getSharedPreferences("WSG_SECURITY_GUARD", Context.MODE_PRIVATE)
                val edit = sp.edit()
                edit.putBoolean("wsg_stop_silent_mode", true).apply()
            } catch (e2: Throwable) {
                e2.printStackTrace()
            }
            // Returns true on an exception, so callers go on to the face check although no
            // component was confirmed.
            return true
        }
        // True only when one of the two getInterface calls returned a component.
        return iBodyComponent != null
    }

    /**
     * 无线保镖初始化
     */
    private fun realWSGInitialize() {
        // Only SecException is caught here; any other throwable reaches the caller's catch, which
        // then returns true.
        try {
            // Non-silent mode is set again before initialize, even when the caller has already
            // switched it.
            SecurityGuardManager.setSilentMode(false)
            Log.d("", "" + SecurityGuardManager.getSilentMode())
            SecurityGuardManager.getInitializer().initialize(DiablobaseApp.getInstance().applicationContext)
            Log.d("", "无线保镖在切换非静默模式,无线保镖重新初始化")
            // Reported with success true only when initialize returned without throwing.
            LoginStatTracker.report("wsg_initialize", "SECURITY_GUARD_RE_INIT", "", true, "startRPVerify")
        } catch (e: SecException) {
            e.printStackTrace()
        }
    }

    /** Steps of the running real-person checks, by request id: the submit fills in the ticket. */
    private val realPersonSteps = ConcurrentHashMap<String, RealPersonStep>()

    /**
     * 原生方式开始实人。
     */
    private suspend fun runRealPersonByNative(
        requestId: String,
        listener: OnSecurityStateChangeListener
    ) {
        // The start request carries no fields besides the request id.
        val dto = StartRealPersonReqDTO()
        val request = MtopApiRequestObject(dto, requestId)
        // The response can be null, which the first check below handles as a network failure.
        val response = securityRealPersonApiKtx.startRealPerson(request)
        // All results and listener calls happen on Main from here on.
        withContext(Dispatchers.Main) {
            // Called before any check, so the manager hears that the request finished on every
            // path, failed or not.
            SecurityManager.getInstance().onRequestFinished()
            // A null response is reported as a network failure with a fixed message.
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
                return@withContext
            }
            // A non-Success conversion gives the body's code when a body exists, and
            // "SECURITY_AUTH_ERROR" otherwise.
            val responseResult = ResponseConverter.convert(response)
            if (!(responseResult is ResponseResult.Success<*>)) {
                PassportLog.info("startRealPerson is error response = $response")
                val real = SecurityRespInfo.warp()
                real.code = if (response.data() != null) response.data()?.code else "SECURITY_AUTH_ERROR"
                real.message = "实人认证出错,errorCode:${response.error()},errorMsg:${response.errorMsg()}," +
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
            // The body is used only when the response was successful; a body whose isSuccess is
            // false fails the same way as no body.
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
            // An empty payload fails with a fixed code; this path and the non-pass face result use
            // trackRealPersonEndSimple rather than trackRealPersonEnd.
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
            // The two tokens have separate uses: authenticateToken starts the face check and
            // realNameToken is submitted after a pass.
            val realNameToken = result.realNameToken
            val authenticateToken = result.authenticateToken
            // The step is stored under the request id before the face check starts. Every failure
            // below removes it, and runSubmitRealPerson removes it on a pass.
            val step = RealPersonStep(listener).also { realPersonSteps[requestId] = it }
            // If the security-guard check fails, onError below runs synchronously inside this
            // call.
            startRealPersonVerify(requestId, authenticateToken, object
                : IDataCallback<RPResult> {
                override fun onError(
                    code: String?,
                    errorMsg: String?,
                    vararg extra: Any?
                ) {
                    val real = SecurityRespInfo.warp()
                    real.code = code
                    real.message = "实人认证失败 $errorMsg"
                    // The step is dropped before the listener hears of the failure, so no submit
                    // can find it.
                    realPersonSteps.remove(requestId)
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
                    // Only AUDIT_PASS leads to a submit; the step is not removed here because
                    // runSubmitRealPerson takes it out.
                    if (RPResult.AUDIT_PASS == rpResult) {
                        submitRealPerson(
                            requestId,
                            realNameToken,
                            submitRealPersonCallback(step)
                        )
                    } else {
                        // Any other result, null included, ends as "FAILURE" with the result's
                        // message, or an empty one when the result is null.
                        val real = SecurityRespInfo.warp()
                        real.code = "FAILURE"
                        real.message = rpResult?.message ?: ""
                        realPersonSteps.remove(requestId)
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

    /**
     * The whole native real-name flow, request and page, is left to startRealNameCoroutine.
     */
    private suspend fun runRealNameByNative(windowFeature: Int, requestId: String, listener: OnSecurityStateChangeListener) =
        startRealNameCoroutine(windowFeature, requestId, listener)

    /**
     * Resolves to the startRPVerify overload taking a String request id, not the public Int-window
     * entry.
     */
    private suspend fun runRPVerify(authenticateToken: String, requestId: String, listener: OnSecurityStateChangeListener) =
        startRPVerify(authenticateToken, requestId, listener)

    /**
     * verifyRealPerson never gets nulls: empty strings and a no-op data callback are used instead.
     */
    private suspend fun runRealPersonVerify(realNameToken: String?, requestId: String?, callback: IDataCallback<RPResult>?) =
        verifyRealPerson(realNameToken ?: "", requestId ?: "", callback ?: object : IDataCallback<RPResult> {
            override fun onData(data: RPResult?) {}
        })

    /**
     * The action is given this service and runs the whole common check.
     */
    private suspend fun runCommonVerify(
        authenticateToken: String, windowFeature: Int, authWay: Int, requestId: String,
        listener: OnSecurityStateChangeListener
    ) = CommonVerifyAction(this, authenticateToken, windowFeature, authWay, requestId, listener).run()

    /** Asks the SMS check page for the token, then opens it (handleSmsVerifyResult). */
    private suspend fun runSmsVerify(
        authenticateToken: String, windowFeature: Int, requestId: String, listener: OnSecurityStateChangeListener
    ) {
        // The auth token and window feature are the only fields set on the URL request.
        val dto = GetMobileAuthUrlReqDTO()
        dto.authToken = authenticateToken
        dto.windowFeature = windowFeature
        val response = authenticateApiKtx.getMobileAuthUrl(MtopApiRequestObject(dto, requestId))
        // The response is passed on unchecked; handleSmsVerifyResult decides between failure and
        // opening the page.
        withContext(Dispatchers.Main) {
            handleSmsVerifyResult(response, listener)
        }
    }

    /** Real-name update: the real-name page in its update way (2); its result goes to the listener. */
    private suspend fun runUpdateRealName(windowFeature: Int, requestId: String, listener: OnSecurityStateChangeListener) {
        val request = StartApplyRealNameReqDTO()
        request.windowFeature = windowFeature
        request.realNameWay = 2
        val response = securityRealNameApi.startApplyRealName(MtopApiRequestObject(request, requestId))
        withContext(Dispatchers.Main) {
            // The manager is cleared before the response is looked at, on both the failure and the
            // page path.
            SecurityManager.get().clear()
            val client = response.data
            // A URL is taken only when the transport succeeded, a body exists and the body reports
            // success; anything else counts as empty.
            val url = if (response.isSuccess && client != null && client.isSuccess) client.data?.authUrl else null
            if (url.isNullOrEmpty()) {
                val respInfo = SecurityRespInfo.warp()
                // The body's code wins; without a body, a transport success gives
                // "SECURITY_AUTH_ERROR" and a transport failure gives
                // "SECURITY_AUTH_NETWORK_EXCEPTION".
                respInfo.code = client?.code ?: if (response.isSuccess) "SECURITY_AUTH_ERROR" else "SECURITY_AUTH_NETWORK_EXCEPTION"
                respInfo.message = "实名更新服务错误 ${client?.msg ?: response.errorMsg ?: ""}"
                listener.onFinish(false, respInfo)
                LoginStatTracker.trackEvent("realname_end", respInfo.code, respInfo.message, false, "1", "2")
                return@withContext
            }
            // The page is routed by its URL, and the same URL is also put in the bundle under
            // "url".
            PassportEntry.routerUrl(url, Bundle().apply { putString("url", url) }, object : IResultListener.ResultCallback() {
                override fun onResultCallback(result: Bundle?) {
                    // Bundle.getBoolean gives false for a missing key, so ok is null only when the
                    // result bundle itself is null. Only that null case counts as a user cancel.
                    val ok = result?.getBoolean("result")
                    val respInfo = SecurityRespInfo.warp()
                    // The page's "data" string is copied into the result on every outcome, cancel
                    // included, where it is null.
                    respInfo.data = result?.getString("data")
                    when (ok) {
                        true -> respInfo.code = "SUCCESS"
                        false -> {
                            respInfo.code = "SECURITY_AUTH_ERROR"
                            respInfo.message = "实名更新失败"
                        }
                        null -> {
                            respInfo.code = "SECURITY_AUTH_USER_CANCEL"
                            respInfo.message = "用户取消实名更新"
                        }
                    }
                    // Only an explicit true counts as success for both the listener and the
                    // tracker.
                    listener.onFinish(ok == true, respInfo)
                    LoginStatTracker.trackEvent("realname_end", respInfo.code, respInfo.message, ok == true, "1", "2")
                }
            })
        }
    }

    /** Submits a passed face check; the step of the flow keeps the ticket the server gives. */
    private suspend fun runSubmitRealPerson(authenticateToken: String?, requestId: String?, callback: IDataCallback<Boolean>?) {
        // The submitted token is the realNameToken from the start response.
        val dto = SubmitRealPersonReqDTO()
        dto.token = authenticateToken
        val response = securityRealPersonApiKtx.submitRealPerson(MtopApiRequestObject(dto, requestId))
        withContext(Dispatchers.Main) {
            // The step is removed whatever the outcome; with a null request id there is no step,
            // and only the callback is told.
            val step = requestId?.let { realPersonSteps.remove(it) }
            val client = response.data
            if (response.isSuccess && client != null && client.isSuccess) {
                // When the body carries no data, an empty SubmitRealPersonRespDTO is stored, so a
                // successful step always gets a value.
                step?.responseData = client.data ?: SubmitRealPersonRespDTO()
                // The step gets its data before onData(true) runs, so the callback built from that
                // step can already read it.
                callback?.onData(true)
            } else {
                // Same code precedence as the real-name update: body code, otherwise a transport
                // success or failure code.
                val code = client?.code ?: if (response.isSuccess) "SECURITY_AUTH_ERROR" else "SECURITY_AUTH_NETWORK_EXCEPTION"
                callback?.onError(code, "实人认证提交失败 ${client?.msg ?: response.errorMsg ?: ""}")
            }
        }
    }

    /** The server's result of a face check made in a web page (by its user token). */
    private suspend fun runSyncRealPersonResultInfo(
        userToken: String?, requestId: String, callback: IDataCallback<QueryRPVerifyTokenRespDTO?>?
    ) {
        val dto = QueryRPVerifyTokenReqDTO()
        dto.userToken = userToken
        val response = securityRealPersonApiKtx.queryRPVerifyToken(MtopApiRequestObject(dto, requestId))
        withContext(Dispatchers.Main) {
            val client = response.data
            // Success may still hand the callback null when the body's data is empty.
            if (response.isSuccess && client != null && client.isSuccess) {
                callback?.onData(client.data)
            } else {
                val code = client?.code ?: if (response.isSuccess) "SECURITY_AUTH_ERROR" else "SECURITY_AUTH_NETWORK_EXCEPTION"
                // Only failures go to the tracker; the message is the body's message or the
                // transport error message.
                LoginStatTracker.report("sync_real_person_result", code, client?.msg ?: response.errorMsg, false, "queryRPVerifyToken")
                callback?.onError(code, client?.msg ?: response.errorMsg ?: "")
            }
        }
    }

    /** The submit's result handed to the listener of [step] (with the ticket). */
    private fun submitRealPersonCallback(step: RealPersonStep): IDataCallback<Boolean> = StartRealPersonDataCallback(step)
}
