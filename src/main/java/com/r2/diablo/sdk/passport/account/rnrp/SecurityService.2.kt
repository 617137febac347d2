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

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SecurityService(ctx: Context) : ISecurityService {
    var context: Context = ctx

    override fun startRPVerify(
        authenticateToken: String,
        windowFeature: Int,
        listener: OnSecurityStateChangeListener
    ) {
        val am = SecurityManager.get()
        val activity = am.activity
        if ( activity != null ) {
            SecurityManager.get().attach(activity)
        }
        val requestId = MtopApiRequestObject.generateRequestId()
        SecurityManager.get().listener = listener
        listener.onStart()
        LoginStatTracker.begin("auth_begin", success = true, type = "2")
        MetaLogFactory.create("realman", "start", method = "startRPVerify").commitToCustom()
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
        GlobalScope.launch(Dispatchers.IO) {
            runRPVerify(authenticateToken, requestId, listener)
        }
    }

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
        GlobalScope.launch(Dispatchers.IO) {
            runSmsVerify(authenticateToken, windowFeature, requestId, listener)
        }
    }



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
        GlobalScope.launch(Dispatchers.IO) {
            runCommonVerify(authenticateToken, windowFeature, authWay, requestId, listener)
        }
    }

    override fun startUpdateRealName(
        activity: FragmentActivity?,
        targetBizId: String?,
        targetSid: String?,
        windowFeature: Int,
        scene: String?,
        gameId: Long,
        listener: OnSecurityStateChangeListener
    ) {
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
        LoginStatTracker.start("realperson_begin", success = true, type = "1", subType = "1")
        MetaLogFactory.create("realman", "start", method = "startRealPersonByNative").commitToCustom()
        val requestId = MtopApiRequestObject.generateRequestId()
        GlobalScope.launch(Dispatchers.IO) {
            runRealPersonByNative(requestId, listener)
        }
    }

    override fun queryRealNameInfo(callback: IDataCallback<UserRealNameInfo?>?) {
        val requestId = MtopApiRequestObject.generateRequestId()
        val apiRequest = FindRealNameReqDTO()
        val requestObject = MtopApiRequestObject(apiRequest, requestId)
        GlobalScope.launch(Dispatchers.IO) {
            val apiResponse = securityRealNameApi.findRealName(requestObject)
            if (!apiResponse.isSuccess()) {
                val error = apiResponse.errorMsg()
                LoginStatTracker.report("query_real_name_info", "SECURITY_AUTH_NETWORK_EXCEPTION", error, false, "findRealName")
                callback?.onError(apiResponse.errorCode(), apiResponse.errorMsg(), "")
                return@launch
            }

            val clientDTO: ClientResultDTO<FindRealNameRespDTO> = apiResponse.data() ?: let {
                val code = apiResponse.errorCode()
                val errorMessage: String = "" + apiResponse.errorCode() + ",errorMsg:" + apiResponse.errorMsg()
                LoginStatTracker.report("query_real_name_info", code, errorMessage, false, "findRealName")
                callback?.onError(code, errorMessage, "")
                return@launch
            }


            val realNameRespDTO: FindRealNameRespDTO? = clientDTO.data
            if (callback != null) {
                if (realNameRespDTO != null) {
                    callback.onData(realNameRespDTO.userRealNameInfo)
                } else {
                    val errorMessage: String = ("" + apiResponse.status() + ",errorMsg:" + apiResponse.errorMsg()
                            + " code:" + apiResponse.data()?.code
                            + ",errorMsg:" + apiResponse.data()?.msg
                            + '}')
                    LoginStatTracker.report("query_real_name_info", "SECURITY_AUTH_NETWORK_EXCEPTION", errorMessage, false, "findRealName")
                    callback.onError("SECURITY_AUTH_NETWORK_EXCEPTION", errorMessage)
                }
            }
        }
    }

    override fun syncRealPersonResultInfo(userToken: String?, callback: IDataCallback<QueryRPVerifyTokenRespDTO?>?) {
        val requestId = MtopApiRequestObject.generateRequestId()
        GlobalScope.launch(Dispatchers.IO) {
            runSyncRealPersonResultInfo(userToken, requestId, callback)
        }
    }

    internal fun startRealPersonVerify(
        requestId: String?,
        realNameToken: String?,
        callback: IDataCallback<RPResult>?,
    ) {
        if (!hasSecurityBodyComponent()) {
            LoginStatTracker.report("client_error", "SECURITY_GUARD_INIT_ERROR", "扫脸启动失败,无线保镖风控组件未完成初始化", false, "startRealPersonVerify")
            callback?.onError("SECURITY_GUARD_INIT_ERROR", "扫脸启动失败,无线保镖风控组件未完成初始化")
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

        GlobalScope.launch(Dispatchers.IO) {
            runRealPersonVerify(realNameToken, requestId, callback)
        }
    }

    internal fun submitRealPerson(requestId: String?, authenticateToken: String?, callback: IDataCallback<Boolean>?) {
        GlobalScope.launch(Dispatchers.IO) {
            runSubmitRealPerson(authenticateToken, requestId, callback)
        }
    }

    internal val securityRealNameApi by lazy {
        SecurityRealNameApiKtx(DiablobaseApp.getInstance().applicationContext)
    }

    internal val authenticateApiKtx by lazy {
        AuthenticateApiKtx(DiablobaseApp.getInstance().applicationContext)
    }

    internal val securityRealPersonApiKtx by lazy {
        SecurityRealPersonApiKtx(DiablobaseApp.getInstance().applicationContext)
    }
    /**
     * 告诉无线保镖是否相应开启非静默模式
     */
    private fun hasSecurityBodyComponent(): Boolean {
        var iBodyComponent: ISecurityBodyComponent? = null
        try {
            Log.d("", "" + SecurityGuardManager.getSilentMode())
            //如果判断当前sdk为静默模式
            if (SecurityGuardManager.getSilentMode()) {
                //将保镖切换成非静默模式
                SecurityGuardManager.setSilentMode(false)
                Log.d("", "" + SecurityGuardManager.getSilentMode())
            }
            val sgMgr = SecurityGuardManager.getInstance(DiablobaseApp.getInstance().applicationContext)
            iBodyComponent = sgMgr.getInterface(ISecurityBodyComponent::class.java)
            if (iBodyComponent == null) {
                //无线保镖重新初始化
                realWSGInitialize()
                iBodyComponent = sgMgr.getInterface(ISecurityBodyComponent::class.java)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            try {
                val sp = DiablobaseApp.getInstance().applicationContext.getSharedPreferences("WSG_SECURITY_GUARD", Context.MODE_PRIVATE)
                val edit = sp.edit()
                edit.putBoolean("wsg_stop_silent_mode", true).apply()
            } catch (e2: Throwable) {
                e2.printStackTrace()
            }
            return true
        }
        return iBodyComponent != null
    }

    /**
     * 无线保镖初始化
     */
    private fun realWSGInitialize() {
        try {
            SecurityGuardManager.setSilentMode(false)
            Log.d("", "" + SecurityGuardManager.getSilentMode())
            SecurityGuardManager.getInitializer().initialize(DiablobaseApp.getInstance().applicationContext)
            Log.d("", "无线保镖在切换非静默模式,无线保镖重新初始化")
            LoginStatTracker.report("wsg_initialize", "SECURITY_GUARD_RE_INIT", "", true, "startRPVerify")
        } catch (e: SecException) {
            e.printStackTrace()
        }
    }
}
