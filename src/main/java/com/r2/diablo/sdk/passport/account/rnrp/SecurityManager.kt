package com.r2.diablo.sdk.passport.account.rnrp

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryRPVerifyTokenRespDTO
import com.r2.diablo.sdk.passport.account.base.control.ISecurityService
import com.r2.diablo.sdk.passport.account.base.log.PassportLog
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.rnrp.jsbridge.IInternalCallback
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener
import java.lang.ref.WeakReference

/**
 * Entry of the real-name / real-person flows (native and from web pages through the rnrp bridge):
 * holds the security service, the page the flow runs over, the listener of the running check
 * (answered by a web page's callbackByJS) and the platform configuration.
 */
class SecurityManager private constructor() {

    /** The platform values a verification page asks for (getPlatformInfoByJS) and the face check uses. */
    class Configuration(val bizId: String?, var croStrategy: String?)

    private var activityRef: WeakReference<Activity>? = null

    /** The listener of the check that a web page answers through callbackByJS. */
    @Volatile
    var listener: OnSecurityStateChangeListener? = null

    /** True while a request of a flow is on its way (loading shown). */
    @Volatile
    var isLoading: Boolean = false
        private set

    private var croStrategy: String? = null

    val service: ISecurityService by lazy { SecurityService(DiablobaseApp.getInstance().applicationContext) }

    /** The page the running flow was started from, if still there. */
    val activity: Activity?
        get() = activityRef?.get()?.takeUnless { it.isFinishing }

    val configuration: Configuration
        @JvmName("configuration")
        get() = Configuration(PassportEntry.getContainerConfig().bizId, croStrategy)

    fun getConfiguration(): Configuration = configuration

    fun getConfig(): Configuration = configuration

    /** Sets the face-check strategy the server hands out tokens for. */
    fun setCroStrategy(strategy: String?) {
        croStrategy = strategy
    }

    fun attach(activity: Activity?) {
        activityRef = activity?.let { WeakReference(it) }
        isLoading = true
    }

    /** The page on top: the host's current activity, else the one the flow was started from. */
    fun getTopActivity(): Activity? = PassportEntry.getCurrentActivity() ?: activity

    fun hideLoading() {
        isLoading = false
    }

    fun onRequestFinished() = hideLoading()

    fun onVerifyTokenResponse() = hideLoading()

    /** Ends the running flow: no page, no listener. */
    fun reset() {
        hideLoading()
        activityRef = null
        listener = null
    }

    /** Drops what a previous flow left behind. */
    fun clear() = reset()

    /**
     * A web page's result for the running check: "SUCCESS" or an error code; the listener hears it
     * once.
     */
    fun onResult(code: String?, msg: String?, data: String?) {
        val current = listener ?: run {
            PassportLog.log("SecurityManager: result $code without a running check")
            return
        }
        listener = null
        hideLoading()
        val info = SecurityRespInfo.warp().apply {
            this.code = code
            message = msg
            this.data = data
        }
        current.onFinish("SUCCESS" == code, info)
    }

    /**
     * After a face check passed in a web page: syncs its result with the server by the page's user
     * token; answers "SUCCESS" or the error code.
     */
    fun syncTicket(activity: Activity?, ticketId: String?, userToken: String?, callback: IInternalCallback?) {
        PassportLog.log("SecurityManager: sync ticket $ticketId")
        service.syncRealPersonResultInfo(userToken, object : IDataCallback<QueryRPVerifyTokenRespDTO?> {
            override fun onData(data: QueryRPVerifyTokenRespDTO?) {
                callback?.onDataCallback("SUCCESS", data?.verifyMsg ?: "")
            }

            override fun onError(code: String?, msg: String?) {
                callback?.onDataCallback(code ?: "FAILURE", msg)
            }
        })
    }

    companion object {
        private val INSTANCE by lazy { SecurityManager() }

        @JvmStatic
        fun get(): SecurityManager = INSTANCE

        @JvmStatic
        fun getInstance(): SecurityManager = INSTANCE

        @JvmStatic
        fun instance(): SecurityManager = INSTANCE

        /** Real-name application. */
        @JvmStatic
        fun startRNByNative(
            activity: FragmentActivity?, targetBizId: String?, targetSid: String?, windowFeature: Int,
            scene: String?, gameId: Long, listener: OnSecurityStateChangeListener
        ) {
            INSTANCE.attach(activity)
            INSTANCE.service.startRealNameByNative(activity, targetBizId, targetSid, windowFeature, scene, gameId, listener)
        }

        /** Real-name application, then (once it succeeded) the real-person face check. */
        @JvmStatic
        fun startRNRPByNative(
            activity: FragmentActivity?, targetBizId: String?, targetSid: String?, windowFeature: Int,
            scene: String?, gameId: Long, listener: OnSecurityStateChangeListener
        ) {
            startRNByNative(activity, targetBizId, targetSid, windowFeature, scene, gameId,
                object : OnSecurityStateChangeListener {
                    override fun onStart() = listener.onStart()

                    override fun onFinish(isSuccess: Boolean, respInfo: SecurityRespInfo?) {
                        if (isSuccess) {
                            startRPByNative(activity, targetBizId, targetSid, windowFeature, scene, listener)
                        } else {
                            listener.onFinish(false, respInfo)
                        }
                    }
                })
        }

        /** Real-person face check of the signed-in account. */
        @JvmStatic
        fun startRPByNative(
            activity: Activity?, targetBizId: String?, targetSid: String?, windowFeature: Int,
            scene: String?, listener: OnSecurityStateChangeListener
        ) {
            INSTANCE.attach(activity)
            INSTANCE.service.startRealPersonByNative(activity, targetBizId, targetSid, windowFeature, scene, listener)
        }

        /** Face check with a token the server handed to a web page. */
        @JvmStatic
        fun startQuickRPByNative(activity: Activity?, token: String, listener: OnSecurityStateChangeListener) {
            INSTANCE.attach(activity)
            INSTANCE.service.startRPVerify(token, 0, listener)
        }
    }
}
