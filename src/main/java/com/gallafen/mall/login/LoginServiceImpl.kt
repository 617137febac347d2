/*
 * Implements ILoginService on top of the passport member component. init() configures the passport
 * container once; when the container reports success, it registers an ILoginListener and starts
 * auto-login. Login, logout, kick-off and account-destroy events from that listener each pass
 * through startChain, which runs a LoginChainInterceptor over a LoginEvent before the outcome is
 * applied. A successful chain saves or clears UserInfoStore and sends action_account_login or
 * action_account_logout. The caller's LoginCallback and the afterLogout Runnable are single slots
 * that are used once and then set to null.
 */
package com.gallafen.mall.login

import android.os.Bundle
import android.os.SystemClock
import com.gallafen.base.common.ToastUtil
import com.gallafen.common.mtop.MtopClient
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.LoginInterceptor
import com.gallafen.mall.login.api.callback.LoginCallback
import com.gallafen.mall.login.api.callback.SimpleCallback
import com.gallafen.mall.login.api.callback.SimpleLoginCallback
import com.gallafen.mall.login.api.model.UserLoginInfo
import com.gallafen.mall.login.adapter.ExternalAbilityAdapter
import com.gallafen.mall.login.adapter.MTopParamsAdapter
import com.gallafen.mall.login.adapter.NativeStatAdapter
import com.gallafen.mall.login.adapter.NavigatorAdapter
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.arch.componnent.gundamx.core.g_2
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.c_2
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.sdk.metalog.a_2
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.member.repository.OldLoginRepository
import com.r2.diablo.sdk.passport.account_container.IPassportContainerAdapter
import com.r2.diablo.sdk.passport.account_container.PassportAccountManager
import com.r2.diablo.sdk.passport.account_container.a_2.a_3
import com.r2.diablo.sdk.passport.container_abstract.IContainerInitCallBack
import com.r2.diablo.sdk.passport.container_abstract.OldLoginStGetter
import com.r2.diablo.sdk.passport.container_abstract.adapter.IExternalAbilityAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.IMTopParamsAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.INativeStateAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.INavigatorAdapter
import com.r2.diablo.sdk.passport.container_abstract.config.LoginOpenConfig
import com.r2.diablo.sdk.unified_account.export.callback.BooleanCallback
import com.r2.diablo.sdk.unified_account.export.entity.LoginType
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import com.r2.diablo.sdk.unified_account.export.listener.ILoginListener
import passport.ContainerConfig.EnvConfig
import event.LoginEvent
import logging.AppLogger
import passport.PassportComponents
import session.LocalSessionInfo

/**
 * Registered as the ILoginService implementation. Most queries and actions read
 * PassportComponents.instance().memberComponent on every call rather than caching it. When that
 * component is null, actions do nothing, and the profile methods report onFailed("0", ...).
 */
@ServiceRegister(serviceInterface = ILoginService::class)
class LoginServiceImpl : ILoginService {
    companion object {
        private const val TAG = "LoginServiceImpl"
    }

    /**
     * Session id captured by autoLogin before the SDK runs. clearFirstSession resets it to ""
     * after every login outcome. onLoginSuccessInternal broadcasts a login only when this value is
     * empty or differs from the current sessionId.
     */
    private var mCacheLoginSession: String? = ""
    /**
     * Holds only one pending caller. A second login(callback) before an outcome replaces the first
     * one, and the first is then never notified. The slot is cleared after onSuccess, onFailed or
     * onCancel.
     */
    private var loginCallback: LoginCallback? = null

    /**
     * Volatile so that isInit() can read the flag without taking the lock that the synchronized
     * init() holds while writing it.
     */
    @Volatile
    private var mInitialized = false
    /**
     * Set by logout. It is run and cleared by handleLogoutSuccess, or cleared without running by
     * handleLogoutFail. Any logout path that succeeds runs it, including a kick-off or an
     * SDK-driven logout.
     */
    private var afterLogoutRunnable: Runnable? = null

    /**
     * Always true. As a result, the EnvConfig branches take the first value, login and register
     * are disabled, and getLoginOpenConfig always applies its themed block.
     */
    internal val isTanHaoApp: Boolean
        get() = true

    /**
     * Synchronized together with the mInitialized check, so concurrent callers configure the
     * container at most once. Later calls return immediately.
     */
    @Synchronized
    override fun init() {
        if (mInitialized) {
            return
        }
        // Start time on the uptime clock, passed to LoginTracker.trackInit and used for the
        // total-time log at the end of init.
        val initStartTime = SystemClock.uptimeMillis()
        PassportEntry.setLocalPassportGray()
        PassportEntry.setOrangePassportDefaultGray(2)

        val containerAdapter = PassportAccountManager.Companion
        // The listener is added and autoLogin called only here. If the container reports onFailed,
        // nothing is registered and the failure is only logged, but init still marks itself
        // initialized.
        val containerInitCallBack: IContainerInitCallBack = object : IContainerInitCallBack {
            override fun onSuccess(localSessionInfo: LocalSessionInfo?) {
                AppLogger.info("DEMOSHOP_NEW_LOGIN passport sdk init success")
                // Registered before autoLogin so that the listener is in place to receive the
                // login events that autoLogin may produce.
                addPassportListener()

                autoLogin()
            }

            override fun onFailed(code: Int, msg: String?) {
                AppLogger.info("DEMOSHOP_NEW_LOGIN passport sdk init failed, code=$code, msg=$msg")
            }
        }
        containerAdapter.g(null)

        val envConfig = EnvConfig(
            if (isTanHaoApp) "" else "YOUR_APP_ID",
            if (isTanHaoApp) "" else "demo_shop",
            "/Ap+kKVb2j78cYs25eV9D/n2NFAvC0YDcsgUd8nwyTsVnj13vmTn9ZdKEbMZfQSreEwN2m7kNSiqDm8xAiJ97OHsnbQc9C3umZiMTd/kRpimELr6GgI7PtXqMV0AW9tYIZ+z4xVrkl+gjv7kqAJ3/4qgZ3qxCzsLO9MXayVeF/TNu8xNCu1yLKAlzZGWLiTT9OpQ/+m1lxKytOJJ4iTLgqIGuMRyxqvtPdzlNAHu+9zGBsqBHFLXNpEbDq0ZUOwsH6YGomErirqoHuBlP9SNdMrlyPbwH/PJ231ck8nsU9E=",
            LoginConfig.appId.toString(),
            "normal",
        )
        // Because isTanHaoApp is always true, both flags are set to false.
        envConfig.setLoginEnabled(!isTanHaoApp)
        envConfig.setRegisterEnabled(!isTanHaoApp)

        val containerConfig = a_3(null, false, null, null, null, null, envConfig).a("DEMOSHOP_ANDROID_APP").b("demoshop").c()

        // 初始化
        containerAdapter.c(containerConfig, object : IPassportContainerAdapter {
            // One repository per adapter instance. Every getter returned by getOldLoginStGetter
            // reads oldLoginSid from this same object.
            val mOldLoginRepository = OldLoginRepository()

            override fun getWebContainerAdapter(): WebContainerAdapter {
                return WebContainerAdapter()
            }

            override fun getExternalAbilityAdapter(): IExternalAbilityAdapter {
                return ExternalAbilityAdapter()
            }

            // A new LoginOpenConfig is built on each call. The three drawables are always set.
            // Theme, checkbox icon, icon sizes, agreement list and second-party prompt are set
            // only inside the isTanHaoApp block.
            override fun getLoginOpenConfig(): LoginOpenConfig {
                return LoginOpenConfig().apply {
                    loginIcon = LoginDrawables.loginButtonBg
                    bizNameIcon = LoginDrawables.loginHintIcon
                    loginBg = LoginDrawables.loginBackground
                    if (isTanHaoApp) {
                        theme = LoginStyles.loginStyle
                        checkBoxDrawableRes = LoginDrawables.loginIcon
                        loginIconMarginBottom = 30f
                        loginIconHeight = 100f

                        // A JSON array of four agreements, each with key, showName and url, given
                        // to the SDK as one string in defaultLicenseConfig.
                        val defaultAgreements =
                            """
                            [
                                {
                                    "key":"PassUseragreement",
                                    "showName":"《示例中心手机账号服务协议》",
                                    "url":"https://render.example/p/r/65aa3a74b22abf0f97dfe3fa/index"
                                },
                                {
                                    "key":"PassPrivacyPolicy",
                                    "showName":"《示例中心手机账号隐私政策》",
                                    "url":"https://render.example/p/r/65aa3c72cfc0861f8c7e93c5/index"
                                },
                                {
                                    "key":"useragreement",
                                    "showName":"《甲App用户服务协议》",
                                    "url":"https://p2.app.example/p/site/default/app/1713170566496/ssr"
                                },
                                {
                                    "key":"privacyPolicy",
                                    "showName":"《甲App隐私协议》",
                                    "url":"https://p2.app.example/p/site/default/app/1713170879275/ssr"
                                }
                            ]
                            """.trimIndent()

                        defaultLicenseConfig = defaultAgreements

                        // A JSON array of objects that each hold only a name field. It is assigned
                        // to defaultSecondPartyLoginPrompt.
                        val otherAppName =
                            """
                           [
                               {
                                   "name":"丙App"
                               },
                               {
                                   "name":"丁App"
                               },
                                 {
                                   "name":"乙App"
                               },
                               {
                                   "name":"甲App"
                               }
                           ]
                            """.trimIndent()
                        defaultSecondPartyLoginPrompt = otherAppName
                    }
                }
            }

            override fun getMTopParamsAdapter(): IMTopParamsAdapter {
                return MTopParamsAdapter()
            }

            override fun getNativeStateAdapter(): INativeStateAdapter {
                return NativeStatAdapter()
            }

            override fun getNavigatorAdapter(): INavigatorAdapter {
                return NavigatorAdapter()
            }

            /**
             * 提供旧登录的 sid
             * */
            override fun getOldLoginStGetter(): OldLoginStGetter? {
                // A new getter object is returned on each call, but its property is read lazily.
                // Each access of oldLoginSid queries mOldLoginRepository again rather than caching
                // a value.
                return object : OldLoginStGetter {
                    override val oldLoginSid: String?
                        get() = mOldLoginRepository.c()
                }
            }
        }, containerInitCallBack)
        a_2.g().k(DiablobaseApp.getInstance().getOptions().getAppKey(), DiablobaseApp.getInstance().getApplication(), com.r2.diablo.sdk.tracker.c_2())
        a_2.g().m()

        // 在 MTop 客户端上注册登录会话失效拦截
        c_2.a(MtopClient.getMtop(), MTopLoginSessionInvalidIntercept())

        // mInitialized is set before action_account_init is sent, so receivers of that
        // notification already see isInit() return true.
        LoginTracker.trackInit(initStartTime)
        mInitialized = true
        AppLogger.debug("DEMOSHOP_NEW_LOGIN: Init Finish, isLogin-${this.isLogin}, info:${this.userInformation}")
        val environment = g_2.e().c()
        environment.sendNotification("action_account_init")
        AppLogger.debug("DEMOSHOP_NEW_LOGIN: Init total time = " + (SystemClock.uptimeMillis() - initStartTime))
    }

    /**
     * getToken and getExtToken both return sessionId, which is null when the member component is
     * absent.
     */
    override fun getToken(): String? {
        return sessionId
    }

    override fun getUserInformation(): UserLoginInfo? {
        return UserInfoStore.currentInfo()
    }

    override fun getSessionId(): String? {
        return PassportComponents.instance().memberComponent?.getBizSid()
    }

    override fun getExtToken(): String? {
        return sessionId
    }

    override fun isInit(): Boolean {
        return mInitialized
    }

    /**
     * True if the member component reports either a current login or an old login. False when the
     * component is null.
     */
    override fun isLogin(): Boolean {
        return (PassportComponents.instance().memberComponent?.isLogin() ?: false) ||
            (PassportComponents.instance().memberComponent?.isOldLogin() ?: false)
    }

    /**
     * Caches extToken before the SDK auto-login runs. A later onLoginSuccessInternal can then tell
     * a restored session from a new one. Example: the cache holds "S1" and the session after login
     * is still "S1", so no login broadcast is sent.
     */
    override fun autoLogin() {
        AppLogger.debug("DEMOSHOP_NEW_LOGIN: autoLogin start, current isLogin=$isLogin")
        mCacheLoginSession = extToken
        PassportComponents.instance().memberComponent?.autoLogin()
        // Always tracked with true, even when memberComponent is null and no auto-login was
        // started.
        LoginTracker.trackAutoLogin(true)
    }

    override fun login() {
        PassportComponents.instance().memberComponent?.login()
        LoginTracker.trackLogin()
    }

    override fun switchAccount() {
        PassportComponents.instance().memberComponent?.switchAccount(null)
    }

    /**
     * The runnable is stored before the SDK logout starts. It runs later through the onLogout
     * listener, and only if the logout chain succeeds. isShowDialog is not read.
     */
    override fun logout(afterLogout: Runnable?, isShowDialog: Boolean) {
        this.afterLogoutRunnable = afterLogout
        PassportComponents.instance().memberComponent?.logout(true)
        LoginTracker.trackLogout()
    }

    /**
     * With no member component, the callback fails at once with code "0". Otherwise,
     * AvatarListDataCallback adapts the SDK result to the callback.
     */
    override fun getAvailableAvatarList(callback: SimpleCallback<MutableList<String?>>) {
        val memberComponent = PassportComponents.instance().memberComponent
        if (memberComponent == null) {
            callback.onFailed("0", "memberComponent is null")
            return
        }

        memberComponent.allUserAvatar(AvatarListDataCallback(callback))
    }

    override fun updateUserPicUrl(avatarUrl: String, callback: SimpleCallback<Int?>) {
        val memberComponent = PassportComponents.instance().memberComponent
        if (memberComponent != null) {
            memberComponent.updateAvatar(avatarUrl, UpdateAvatarCallback(callback))
        } else {
            callback.onFailed("0", "memberComponent is null")
        }
    }

    override fun updateNickName(name: String, callback: SimpleCallback<Int?>) {
        val memberComponent = PassportComponents.instance().memberComponent
        if (memberComponent != null) {
            memberComponent.updateNick(name, UpdateNickNameCallback(callback))
        } else {
            callback.onFailed("0", "memberComponent is null")
        }
    }

    override fun isPassportDowngrade(): Boolean {
        return PassportComponents.instance().isDowngrade
    }

    /**
     * Stores the callback and then starts the plain login. The listener's success, fail or cancel
     * path later delivers the result to it and clears it.
     */
    override fun login(callback: LoginCallback) {
        loginCallback = callback
        this.login()
    }

    /**
     * The outcome is only logged; nothing is reported back to the caller.
     */
    override fun enterAccountAndSafe() {
        AppLogger.debug("DEMOSHOP_NEW_LOGIN: enterAccountAndSafe")
        PassportComponents.instance().memberComponent?.enterAccountSafe(object : BooleanCallback() {
            override fun onError(code: String?, errorMsg: String?, vararg extra: Any) {
                AppLogger.info("DEMOSHOP_NEW_LOGIN: enterAccountAndSafe, onError:$code, $errorMsg, $extra")
            }

            override fun onSuccess() {
                AppLogger.debug("DEMOSHOP_NEW_LOGIN: enterAccountAndSafe, onSuccess")
            }
        })
    }

    /**
     * Clears the cached session first, so the next login success broadcasts regardless of the
     * session id.
     */
    private fun callbackCancel() {
        AppLogger.warn("DEMOSHOP_NEW_LOGIN: callbackCancel")
        clearFirstSession()
        loginCallback?.onCancel()
        loginCallback = null
    }

    /**
     * The caller is notified and the slot cleared before any logout starts. With needLogout, the
     * logout chain runs without success or failure follow-ups.
     */
    private fun callbackFailed(error: Exception, needLogout: Boolean) {
        AppLogger.warn("DEMOSHOP_NEW_LOGIN: callbackFailed: isLogin=$isLogin, error=$error, needLogout=$needLogout")
        clearFirstSession()
        loginCallback?.onFailed(error)
        loginCallback = null
        if (needLogout) {
            AppLogger.warn("DEMOSHOP_NEW_LOGIN: sdk callbackFailed needLogout")
            onLogoutInternal()
        }
    }

    /**
     * Clears the cached session, delivers the event to the waiting caller if there is one, and
     * frees the slot.
     */
    private fun callbackSuccess(loginEvent: LoginEvent) {
        AppLogger.debug("DEMOSHOP_NEW_LOGIN: callbackSuccess ${loginEvent.userInfo.uid}")
        clearFirstSession()
        loginCallback?.onSuccess(loginEvent)
        loginCallback = null
    }

    private fun clearFirstSession() {
        mCacheLoginSession = ""
    }

    private fun addPassportListener() {
        PassportComponents.instance().memberComponent?.addLoginListener(object : ILoginListener {
            override fun onInitCompleted() {
                AppLogger.debug("DEMOSHOP_NEW_LOGIN, sdk callback onInitCompleted")
            }

            // Tracking happens before the null check, so a success is recorded even if no
            // processing follows.
            override fun onLoginSuccess(info: QueryUserInfo) {
                AppLogger.debug("DEMOSHOP_NEW_LOGIN, sdk onLoginSuccess firstRegister=${info.isRegister}, uid=${info.uid}, hasUpgradeToPassport=${info.hasUpgradeToPassport}")
                LoginTracker.trackLoginSuccess(info.isRegister, info.uid)
                if (PassportComponents.instance().memberComponent == null) return
                UserLoginInfo(info).apply {
                    // For loginSceneType 2, the logout chain runs first, and login processing
                    // starts only from its success callback. If that logout fails,
                    // onLoginSuccessInternal never runs and loginCallback is told the login failed.
                    if (info.loginSceneType == 2) {
                        onLogoutInternal(
                            { onLoginSuccessInternal(this) },
                            { callbackFailed(Exception("登陆前登出失败"), false) }
                        )
                    } else {
                        onLoginSuccessInternal(this)
                    }
                }
            }

            override fun onLoginFail(code: String?, message: String?, loginType: LoginType?) {
                AppLogger.warn("DEMOSHOP_NEW_LOGIN: sdk onLoginFail code=$code, msg=$message")
                // A logout is forced only when the SDK no longer reports any login (new or old).
                // An existing session is left in place.
                val needLogout = !isLogin
                callbackFailed(Exception("登陆失败，错误码：$code"), needLogout)
                LoginTracker.trackLoginError(code)
            }

            // Cancellation is tracked as an error with "-999：" prefixed to the action.
            override fun onLoginCancel(action: String?) {
                AppLogger.warn("DEMOSHOP_NEW_LOGIN: sdk onLoginCancel action=$action")
                callbackCancel()
                LoginTracker.trackLoginError("-999：$action")
            }

            // A logout signalled by the SDK runs the logout chain with no-op follow-ups. On
            // success, this also runs any stored afterLogoutRunnable.
            override fun onLogout() {
                onLogoutInternal()
            }

            override fun onUnbind(type: String?, uid: String?) {
                AppLogger.debug("DEMOSHOP_NEW_LOGIN: onUnbind = $type")
            }

            // Account destruction skips the interceptor chain and clears local state directly
            // through handleLogoutSuccess with isKickOff false.
            override fun onDestroyAccount() {
                AppLogger.debug("DEMOSHOP_NEW_LOGIN: onDestroyAccount")
                LoginTracker.trackDestroyAccount()
                handleLogoutSuccess()
            }

            // Runs the chain with a kick-off event whose user info is empty. Both outcomes pass
            // true, so the logout broadcast and the failure log are marked as a kick-off.
            override fun onKickOff(reason: String?) {
                AppLogger.debug("DEMOSHOP_NEW_LOGIN: onKickOff: $reason")
                startChain(
                    LoginEvent(UserLoginInfo.empty(), isSuccess = false, isKickOff = true),
                    object : SimpleLoginCallback() {

                        override fun onFailed(error: Exception) {
                            AppLogger.debug("DEMOSHOP_NEW_LOGIN: onKickOff failed:$error")
                            handleLogoutFail(true)
                        }

                        override fun onSuccess(loginEvent: LoginEvent) {
                            AppLogger.debug("DEMOSHOP_NEW_LOGIN: onKickOff success:$loginEvent")
                            handleLogoutSuccess(true)
                        }
                    }
                )
            }
        })
    }

    /**
     * Runs the login chain. The user info is saved and the success broadcast is sent only when the
     * chain succeeds. A chain failure reports callbackFailed with needLogout true, which then
     * starts the logout chain.
     */
    internal fun onLoginSuccessInternal(userLoginInfo: UserLoginInfo) {
        startChain(LoginEvent(userLoginInfo, true), object : SimpleLoginCallback() {
            override fun onFailed(error: Exception) {
                AppLogger.debug("DEMOSHOP_NEW_LOGIN: 登陆后责任链失败：$error, callback:$loginCallback")
                callbackFailed(error, true)
            }

            override fun onSuccess(loginEvent: LoginEvent) {
                AppLogger.debug("DEMOSHOP_NEW_LOGIN, 登陆真的成功：$loginEvent, callback:$loginCallback")
                // Saved before the broadcast, so receivers that read userInformation see the new
                // user.
                UserInfoStore.save(userLoginInfo)
                // Example: autoLogin cached "S1" and the session now is "S2", so the broadcast is
                // sent. If the cache was "" because a previous outcome cleared it, the broadcast
                // is always sent.
                if (mCacheLoginSession.isNullOrEmpty() || mCacheLoginSession != sessionId) {
                    g_2.e()
                        .c().sendNotification(
                            "action_account_login",
                            Bundle().apply {
                                putParcelable("USER_LOGIN_INFO", userInformation)
                            }
                        )
                }
                callbackSuccess(loginEvent)
            }
        })
    }

    /**
     * Runs the logout chain with an empty, unsuccessful LoginEvent. The optional lambdas run after
     * the matching handler. This lets the loginSceneType 2 path continue into login only after a
     * completed logout.
     */
    private fun onLogoutInternal(successCallback: () -> Unit = {}, failCallback: () -> Unit = {}) {
        LoginTracker.trackLogoutStart()
        AppLogger.debug("DEMOSHOP_NEW_LOGIN: onLogout start")
        startChain(
            LoginEvent(UserLoginInfo.empty(), false),
            object : SimpleLoginCallback() {
                override fun onSuccess(loginEvent: LoginEvent) {
                    AppLogger.debug("DEMOSHOP_NEW_LOGIN: logout success:$loginEvent")
                    handleLogoutSuccess()
                    successCallback()
                }

                // A toast shows the error message. handleLogoutFail drops any pending
                // afterLogoutRunnable without running it.
                override fun onFailed(error: Exception) {
                    AppLogger.debug("DEMOSHOP_NEW_LOGIN: logout failed:$error")
                    ToastUtil.show("登出失败:${error.message}")
                    handleLogoutFail()
                    failCallback()
                }
            }
        )
    }

    internal fun handleLogoutSuccess(isKickOff: Boolean = false) {
        AppLogger.debug("DEMOSHOP_NEW_LOGIN: handleLogoutSuccess isKickOff=$isKickOff")
        // The current info is read before clear(), so the logout broadcast carries the user who is
        // leaving.
        val userLoginInfo = UserInfoStore.currentInfo()
        UserInfoStore.clear()
        g_2.e()
            .c().sendNotification(
                "action_account_logout",
                Bundle().apply {
                    putBoolean("IS_KICK_OFF", isKickOff)
                    putParcelable(
                        "USER_LOGIN_INFO",
                        userLoginInfo
                    )
                }
            )
        // Runs after the broadcast, then clears the slot. A runnable therefore runs at most once,
        // even if several logout paths succeed.
        afterLogoutRunnable?.run()
        afterLogoutRunnable = null
    }

    /**
     * Only logs and discards the pending runnable. UserInfoStore is left unchanged and nothing is
     * broadcast.
     */
    internal fun handleLogoutFail(isKickOff: Boolean = false) {
        AppLogger.warn("DEMOSHOP_NEW_LOGIN: handleLogoutFail isKickOff=$isKickOff")
        afterLogoutRunnable = null
    }

    /**
     * Builds a LoginChainInterceptor from the event, the callback and 0, then calls process with
     * the same event and callback. Every login, logout and kick-off outcome in this class goes
     * through here.
     */
    private fun startChain(loginEvent: LoginEvent, callback: LoginCallback) {
        LoginChainInterceptor(loginEvent, callback, 0).process(loginEvent, callback)
    }

    /**
     * Delegates to LoginInterceptorRegistry.add. This class keeps no list of its own.
     */
    override fun addLoginInterceptor(interceptor: LoginInterceptor) {
        LoginInterceptorRegistry.add(interceptor)
    }

}
