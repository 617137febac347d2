/*
 * Starts the IM SDK and tracks whether that start succeeded. initAndStart builds the SDK config
 * from ImHostHolder's host settings and passes a TokenProviderImpl and an IMInitCallback. It then
 * registers the IMService's login manager for the account login, logout and init notifications.
 * The SDK reports back through IMInitCallback, which sets the shared initialized flag, asks the
 * login manager to log in on success, and posts false to initState on failure. fetchToken is a
 * separate suspend request for an IM token keyed by uid and device id.
 */
package com.gallafen.mall.im.manager

import androidx.lifecycle.MutableLiveData
import cn.gardero.im.common.config.SdkPlugin
import cn.gardero.im.core.DingPaasPlugin
import cn.gardero.im.core.callback.BooleanCallback
import cn.gardero.im.core.util.CollectionsUtil
import cn.gardero.im.sdk.export.IMSdk
import cn.gardero.im.sdk.export.config.IMSdkConfig
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopClient
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.im.IMModule
import com.gallafen.mall.im.api.IMAPI
import com.gallafen.mall.im.api.IMService
import com.gallafen.mall.im.model.IMToken
import com.gallafen.mall.im.util.ImHostHolder
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder
import com.r2.diablo.arch.library.base.util.DisplayUtils
import environment.AppContext
import logging.AppLogger
import params.ApiParamsBuilder
import response.ApiResponse
import security.KeyDecoder

/**
 * IM 初始化助手类
 * 负责 IM SDK 的初始化和启动
 */
object IMInitHelper {

    /**
     * Created once, when the object is first accessed, and shared by every fetchToken call.
     */
    private val imApi = MtopClient.getService(IMAPI::class.java)

    /** The helper itself (callers write IMInitHelper.instance). */
    @JvmStatic
    val instance: IMInitHelper
        get() = this

    /**
     * Volatile so that a value written from the SDK callback's thread is seen by later
     * initAndStart callers on other threads; here it is changed only through setInitialized.
     */
    @Volatile
    private var initialized = false

    /**
     * Written with postValue, which may be called from a background thread and delivers the value
     * on the main thread.
     */
    private val initState = MutableLiveData<Boolean>()

    /**
     * Sends uid, deviceId and a fixed sdkSource of "0" as request parameters and returns the
     * ApiResponse unchanged, so the caller must check the response itself.
     */
    suspend fun fetchToken(uid: String, deviceId: String): ApiResponse<DiabloDataResult<IMToken>> {
        AppLogger.debug("TAN_HAO_MSG_IM getToken, uid:$uid, deviceId:$deviceId")
        return imApi
            .getToken(ApiParamsBuilder.createBuilder().put(HashMap<String, String>().apply {
                put("uid", uid)
                put("deviceId", deviceId)
                put("sdkSource", "0")
            }).build())
    }

    /**
     * 初始化并启动 IM SDK
     */
    fun initAndStart() {
        // Nothing sets the flag before the SDK call, so this guard skips work only after a
        // callback has reported success; a call made while init is still pending starts init
        // again.
        if (initialized) {
            return
        }
        AppLogger.info("TAN_HAO_MSG_IM IMInitHelper initAndStart start...")
        StatTracker.track("im_init_start").commit()
        // loginManager is null when the located service is not an IMModule; the callback then
        // skips loginIM, and the three registrations below receive null.
        val service = ServiceLocator.getService(IMService::class.java)
        val loginManager = (service as? IMModule)?.loginManager
        // Every host value is read from ImHostHolder.getImHostConfig().imConfig, once per setter.
        // The callback receives the login manager so that login can follow a finished init.
        IMSdk.getInstance().init(
            IMSdkConfig.setup().setContext(AppContext.getInstance().context).setDebuggable(false)
                .setEnv(ImHostHolder.getImHostConfig().imConfig.hostKey)
                .setAppId(ImHostHolder.getImHostConfig().imConfig.tenant)
                .setAppName("JYM").setAppVer("1.4.0").setUtdid(DisplayUtils.getUtdid())
                .setImageAccessMode("cdn_auth")
                .setSdkPluginList(
                    CollectionsUtil.asList<SdkPlugin>(
                        DingPaasPlugin()
                            .setPassAppId(ImHostHolder.getImHostConfig().imConfig.tenantCode)
                            .setFileAddr(ImHostHolder.getImHostConfig().imConfig.httpHost)
                            .setMediaHosts(
                                CollectionsUtil.singletonArrayList(
                                    ImHostHolder.getImHostConfig().imConfig.downloadHost
                                )
                            )
                            .setLongLinkAddr(
                                ImHostHolder.getImHostConfig().imConfig.httpsHost
                            ).setAppKey(
                                // 配置中的 appKey 需解码后再交给 SDK
                                KeyDecoder.decode(
                                    ImHostHolder.getImHostConfig().imConfig.suid
                                )
                            )
                    )
                )
                .setTokenProvider(TokenProviderImpl()), IMInitCallback(loginManager)
        )
        // These registrations run right after init is called and do not wait for IMInitCallback to
        // report a result.
        GundamEnvironmentHolder.getInstance()?.environment?.registerNotification(
            "action_account_login",
            loginManager
        )
        GundamEnvironmentHolder.getInstance()?.environment?.registerNotification(
            "action_account_logout",
            loginManager
        )
        GundamEnvironmentHolder.getInstance()?.environment?.registerNotification(
            "action_account_init",
            loginManager
        );
        AppLogger.info("TAN_HAO_MSG_IM IMInitHelper initAndStart end")
    }

    /**
     * IM 初始化回调类
     */
    private class IMInitCallback(
        private val manager: IMLoginManager?
    ) : BooleanCallback() {
        override fun onError(code: Int, errorMsg: String?, vararg extra: Any?) {
            // Clearing the flag lets a later initAndStart call try init again.
            setInitialized(false)
            // The chat page waits on this state; without it a failed init leaves it loading.
            initState.postValue(false)
            AppLogger.info("TAN_HAO_MSG_IM IMInitHelper IMSdk init onError, code=$code, errorMsg=$errorMsg, extra=$extra")
            StatTracker.track("im_init_fail").put("code", code)
                .put("message", errorMsg)
                .put("k1", extra.contentToString())
                .commit()
        }

        override fun onSuccess() {
            AppLogger.info("TAN_HAO_MSG_IM IMInitHelper IMSdk init onSuccess")
            setInitialized(true)
            StatTracker.track("im_init_success").commit()
            // Login starts only after the SDK reports success, which keeps init before login.
            manager?.loginIM()
        }
    }

    fun isInitialized() = initialized

    fun getInitState() = initState

    /**
     * Public, so code outside this object can also reset the flag and reopen the initAndStart
     * guard.
     */
    fun setInitialized(value: Boolean) {
        initialized = value
    }
}
