/*
 * Wraps a phone-number gateway auth SDK in a lazily created singleton that decides whether one-tap
 * login can be offered and caches a masked phone number. initOneKeyLogin checks a remote switch
 * and a license, then initMobileAuth sets up the helper and, on an IO coroutine, turns on logging
 * and runs the environment check. A passing check sets envAvailable and starts a prefetch on the
 * main dispatcher. prefetchNumber first replays the cached number, then asks the SDK and stores
 * the answer in loginPhoneInfo. authHelper, envAvailable and loginPhoneInfo are shared by these
 * callbacks without locking, and every SDK call is skipped while authHelper is null.
 */
package com.r2.diablo.sdk.passport.account.member.service

import android.content.Context
import android.os.SystemClock
import com.alibaba.fastjson.JSON
import com.mobile.auth.gatewayauth.OnLoginPhoneListener
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.PnsLoggerHandler
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo
import com.r2.diablo.passport_stat.local.LoginStatTracker
import com.r2.diablo.sdk.passport.account.base.log.PassportLog
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.member.config.AccountConfigFetch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import util.isSamePhone

internal class MobileAuthService private constructor() {

    /**
     * Set only by initMobileAuth, so it stays null when the switch is off or the license is blank,
     * and checks and prefetches then do nothing.
     */
    private var authHelper: PhoneNumberAuthHelper? = null

    /**
     * 预取号信息
     */
    private var loginPhoneInfo: LoginPhoneInfo? = null

    /**
     * 环境监测是否可用
     */
    private var envAvailable: Boolean = false

    /**
     * 开启PNS日志
     */
    private fun initPnsLogger() {
        authHelper?.reporter?.apply {
            setLoggerHandler(LoggerHandler())
            setLoggerEnable(true)
        }
    }

    /**
     * Every handler method is empty, so the SDK produces log messages and this class drops them.
     */
    private class LoggerHandler : PnsLoggerHandler {
        override fun error(p0: String?) {
        }

        override fun warning(p0: String?) {
        }

        override fun info(p0: String?) {
        }

        override fun debug(p0: String?) {
        }

        override fun verbose(p0: String?) {
        }

        override fun monitor(p0: String?) {
        }

    }


    /**
     * 初始化秒验SDK
     */
    private fun initMobileAuth(context: Context, initCompleted: (() -> Unit)?) {
        authHelper =
            PhoneNumberAuthHelper.getInstance(context)
        val mobileAuthLicense =
            PassportEntry.getContainerConfig().getMobileAuthConfig().getLicense()
        PassportLog.d("MobileAuthService initMobileAuth")
        authHelper?.setAuthSDKInfo(mobileAuthLicense)
        // Logger setup and the environment check run off the calling thread; initCompleted is
        // called later from the SDK result callback, not here.
        GlobalScope.launch(Dispatchers.IO) {
            initPnsLogger()
            LoginStatTracker.buildTracer("check_phone_env_start", isSuccess = true).send()
            checkEnvAvailable(initCompleted)
        }
    }


    /**
     * 初始化SDK，[initCompleted]在环境检查完成（成功或失败）后回调
     */
    fun initOneKeyLogin(context: Context, initCompleted: (() -> Unit)?) {
        val isOrangeOpenOneKeyLogin = AccountConfigFetch.getInstance().isShowOneKeyLogin()
        PassportLog.d(
            "MobileAuthService init: orange one key login = $isOrangeOpenOneKeyLogin"
        )
        //橙子没打开，直接返回
        if (!isOrangeOpenOneKeyLogin) {
            PassportLog.d(
                "MobileAuthService init: orange close one key login"
            )
            // Returns without calling initCompleted, so a caller waiting on it gets no callback.
            return
        }

        //橙子配置秒验license为空，直接返回
        val mobileAuthLicense =
            PassportEntry.getContainerConfig().getMobileAuthConfig().getLicense()
        // Like the switch-off case, this path never calls initCompleted.
        if (mobileAuthLicense.isBlank()) {
            envAvailable = false
            PassportLog.d(
                "MobileAuthService init: mobileAuthLicense is blank"
            )
            return
        }

        //初始化秒验SDK
        initMobileAuth(context, initCompleted)
    }


    /**
     * 是否秒验可用
     */
    fun isOneKeyLoginAvailable(): Boolean {
        //如果还是false，重新检查一次
        if (!envAvailable) {
            // The result comes through a callback, so this call can still return false. A later
            // call can see true.
            checkEnvAvailable(null)
        }
        // Also requires the remote switch to be on now, so turning it off hides one-tap login even
        // after a passing check.
        return envAvailable && AccountConfigFetch.getInstance().isShowOneKeyLogin()
    }

    /**
     * 预取号
     */
    suspend fun prefetchNumber(timeout: Int = 5000, listener: OnLoginPhoneListener? = null) {
        // Used only to log elapsed milliseconds in the callbacks.
        val startTime = SystemClock.elapsedRealtime()

        //优先返回本地的脱敏手机号
        if (listener != null) {
            // The cached number is delivered at once. The listener can therefore get
            // onGetLoginPhone twice: once from the cache and once from the SDK.
            loginPhoneInfo?.let {
                listener.onGetLoginPhone(it)
            }
        }
        authHelper?.getLoginMaskPhone(timeout,
            object : OnLoginPhoneListener {
                override fun onGetFailed(p0: String?) {
                    val costTime = SystemClock.elapsedRealtime() - startTime
                    PassportLog.d(
                        "MobileAuthService prefetchNumber: onGetFailed $p0, time = $costTime"
                    )
                    listener?.onGetFailed(p0)
                }

                override fun onGetLoginPhone(p0: LoginPhoneInfo?) {
                    val costTime = SystemClock.elapsedRealtime() - startTime
                    // Only an explicit false passes the fresh number on. A true or null result
                    // suppresses the second callback.
                    val prefetchEquals = p0.isSamePhone(loginPhoneInfo)
                    PassportLog.d(
                        "MobileAuthService prefetchNumber: onGetLoginPhone $p0, time = $costTime, prefetchEquals = $prefetchEquals"
                    )
                    //本地返回的脱敏手机号和远端返回的相同就不回调了
                    if (prefetchEquals == false) {
                        listener?.onGetLoginPhone(p0)
                    }
                    // The cache is updated whether or not the listener was called, so the next
                    // prefetch replays the newest number.
                    loginPhoneInfo = p0
                }
            })
    }




    /**
     * 检查环境是否可用
     */
    private fun checkEnvAvailable(initCompleted: (() -> Unit)?) {
        authHelper?.checkEnvAvailable(
            2,
            object : TokenResultListener {
                override fun onTokenSuccess(p0: String?) {
                    LoginStatTracker.buildTracer("check_phone_env_available", isSuccess = true).send()
                    envAvailable = true
                    // Called before the prefetch is launched, so callers learn the environment is
                    // available but may not have a number yet.
                    initCompleted?.invoke()
                    PassportLog.d("MobileAuthService checkEnvAvailable onTokenSuccess $p0")
                    //环境可用，立刻预取号一次
                    GlobalScope.launch(Dispatchers.Main) {
                        prefetchNumber()
                    }
                }

                override fun onTokenFailed(p0: String?) {
                    // envAvailable is left unchanged here, so it keeps its earlier value.
                    initCompleted?.invoke()
                    var code = "-1"
                    var msg = p0 ?: "环境检查异常"
                    // A JSON body with code and msg replaces the defaults. If the text is not a
                    // JSON object, the exception is caught and -1 is reported with the raw text,
                    // or with the fallback message when the text is null.
                    try {
                        val jsonObject = JSON.parseObject(p0)
                        if (jsonObject.containsKey("code")) {
                            code = jsonObject.getString("code")
                        }
                        if (jsonObject.containsKey("msg")) {
                            msg = jsonObject.getString("msg")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    LoginStatTracker.buildTracer("check_phone_env_available", "MOBILE_AUTH_ENV_ERROR", "$code：$msg", false)
                        .send()
                    PassportLog.d("MobileAuthService checkEnvAvailable onTokenFailed $p0")
                }
            }
        )
    }

    /**
     * Null until a prefetch has returned a number.
     */
    fun getLoginPhoneInfoOrNull(): LoginPhoneInfo? {
        return loginPhoneInfo
    }


    companion object {
        val instance
            get() = lazyInstance.value
        /**
         * SYNCHRONIZED creates a single instance even under concurrent first access.
         */
        private val lazyInstance: Lazy<MobileAuthService> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MobileAuthService() }
    }
}
