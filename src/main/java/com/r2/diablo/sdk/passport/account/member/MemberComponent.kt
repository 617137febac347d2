package com.r2.diablo.sdk.passport.account.member

import android.content.Context
import android.os.Bundle
import androidx.appcompat.view.ContextThemeWrapper
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.r2.diablo.sdk.passport.account.base.log.PassportLog
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.member.config.AccountConfigFetch
import com.r2.diablo.sdk.passport.account.member.repository.OldLoginRepository
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.service.MemberNotifyService
import com.r2.diablo.sdk.passport.account.member.ui.MainLoginFragment
import com.r2.diablo.sdk.passport.account.member.utils.SwitchAccountSessionUtils
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.unified_account.export.callback.BooleanCallback
import com.r2.diablo.sdk.unified_account.export.callback.IAccountPageCallback
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.callback.ILoginCallback
import com.r2.diablo.sdk.unified_account.export.callback.IntegerCallback
import com.r2.diablo.sdk.unified_account.export.entity.AccountRealNameInfo
import com.r2.diablo.sdk.unified_account.export.entity.AccountRealPersonInfo
import com.r2.diablo.sdk.unified_account.export.entity.LoginType
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import com.r2.diablo.sdk.unified_account.export.listener.ILoginListener
import com.r2.diablo.sdk.unified_account.export.listener.IWebListener
import com.r2.diablo.sdk.unified_account.export.service.PassportInnerMemberInterface
import com.r2.diablo.sdk.unified_account.export.service.PassportMemberInterface
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import ig.LocalRepository
import mg.toQueryUserInfo
import org.json.JSONObject
import wg.LoginCodeCallback

/**
 * The passport member component: the session (stored login ticket), the login page, auto login,
 * logout, account switch, profile and the account pages, on top of MainLoginService.
 */
class MemberComponent private constructor() : PassportMemberInterface, PassportInnerMemberInterface {

    private val service get() = MainLoginService.instance

    @Volatile
    private var initialized = false

    @Volatile
    private var switching = false

    override fun initialize(context: Context?, json: JSONObject?): Boolean {
        if (!initialized) {
            initialized = true
            // The old client's session is copied now (not in the background), so the auto login the
            // host asks for next already sees it.
            val oldLogin = OldLoginRepository()
            val currentOldSid = oldLogin.getCurrentOldSid()
            if (currentOldSid != oldLogin.getCacheOldSid()) {
                oldLogin.saveOldSid(currentOldSid)
            }
            service.oldSwitchLoginStMigrate()
            MemberNotifyService.instance.onInitCompleted()
        }
        return true
    }

    override fun isInit(): Boolean = initialized

    // ---- session ----

    override fun isLogin(): Boolean = service.isLoggedIn()

    /** The old client's session is still the only one (not upgraded yet). */
    override fun isOldLogin(): Boolean = !service.isLoggedIn() && service.hasLocalIdOnly()

    override fun getSid(): String? = service.loginTicket?.sessionInfo?.sessionId

    override fun getSidOrOld(): String? = getSid() ?: service.oldSessionId

    override fun getBizSid(): String? = getSid()

    override fun getSessionId(): String? = getSid()

    override fun getLocalId(): String? = service.loginTicket?.userBasicInfo?.localId

    override fun getCurrentUcid(): Long = service.ucid

    override fun checkSessionValid(): Boolean = service.isLoggedIn()

    override fun isLogging(): Boolean = service.isLogging()

    override fun getLocalAccountInfo(): QueryUserInfo? = service.queryUserInfo

    override fun getHistoryAccountList(): List<QueryUserInfo> =
        SwitchAccountSessionUtils.getLoginSessions().map { it.toQueryUserInfo() }

    override fun getLastLoginUserFromHistory(): QueryUserInfo? = getHistoryAccountList().firstOrNull()

    override fun checkLoginType(loginType: LoginType?): Boolean = service.loginTicket?.loginType == loginType

    override fun saveLoginTicket(jsonObject: JSONObject) = service.saveLoginTicketFromJson(jsonObject)

    override fun getVersion(): String = VERSION

    override fun getNickName(): String? = service.userBasicInfo?.nickName

    override fun getUserPicUrl(): String? = service.userBasicInfo?.avatar

    @Deprecated("gender is no longer kept")
    override fun getGender(): Int = 0

    override fun setContentString(key: String?, value: String?) {
        if (key.isNullOrEmpty()) return
        DiablobaseLocalStorage.getInstance().put(CONTENT_PREFIX + key, value)
    }

    override fun refreshOrange() = AccountConfigFetch.instance.refresh()

    // ---- login ----

    override fun login() = login(false)

    /** Opens the login page; when signed in already, answers at once unless [force]. */
    override fun login(force: Boolean) {
        val ticket = service.loginTicket
        if (!force && service.isLoggedIn() && ticket != null) {
            MemberNotifyService.instance.onLoginSuccess(ticket)
            return
        }
        openLoginPage(Bundle())
    }

    override fun login(checkSession: Boolean, force: Boolean) {
        if (checkSession && !service.isLoggedIn()) {
            openLoginPage(Bundle())
            return
        }
        login(force)
    }

    override fun thirdPartyLogin(configType: PassportOauthInterface.OauthPlatformConfig?, isChangeAccount: Boolean) {
        openLoginPage(Bundle().apply {
            putString(MainLoginFragment.KEY_OAUTH_PLATFORM, configType?.platform ?: "")
            putBoolean(MainLoginFragment.KEY_IS_AGREE, true)
            if (isChangeAccount) putInt(SCENE_TYPE, SCENE_SWITCH)
        })
    }

    private fun openLoginPage(args: Bundle, listener: IResultListener? = null) {
        PassportEntry.navigation(MainLoginFragment::class.java, args, listener)
    }

    /** Auto login: with the stored ticket, else by upgrading the old client's session. */
    override fun autoLogin() {
        if (service.loginTicket == null && service.hasLocalIdOnly() && service.isOldNeedAutoLogin()) {
            service.autoLoginByOld()
        } else {
            service.autoLogin()
        }
    }

    override fun autoLoginByCode(fromPlatForm: String?, authCode: String?, callback: LoginCodeCallback?) =
        service.autoLoginByCode(authCode, fromPlatForm, callback)

    // ---- account switch ----

    /**
     * Signs in another account: the login page opens in the switch scene, and the new session
     * replaces the current one when the login succeeds.
     */
    override fun switchAccount(callback: ILoginCallback?) {
        switching = true
        val listener = callback?.let { cb ->
            object : ILoginListener {
                override fun onInitCompleted() {}
                override fun onLoginSuccess(userInfo: QueryUserInfo?) = done { cb.onLoginSucceed(userInfo) }
                override fun onLoginFail(code: String?, message: String?, loginType: LoginType?) =
                    done { cb.onLoginFailed(message ?: "登录失败", code?.toIntOrNull() ?: -1) }
                override fun onLoginCancel(action: String?) = done { cb.onLoginFailed("取消登录", -2) }
                override fun onLogout() {}
                override fun onUnbind(type: String?, uid: String?) {}
                override fun onDestroyAccount() {}
                override fun onKickOff(reason: String?) {}
                private fun done(answer: () -> Unit) {
                    MemberNotifyService.instance.removeLoginListener(this)
                    answer()
                }
            }
        }
        listener?.let { MemberNotifyService.instance.addLoginListener(it) }
        openLoginPage(Bundle().apply { putInt(SCENE_TYPE, SCENE_SWITCH) }, object : IResultListener.ResultCallback() {
            override fun onResultCallback(result: Bundle?) {
                switching = false
            }
        })
    }

    override fun isSwitching(): Boolean = switching

    override fun changeLogin(currentUser: QueryUserInfo, callback: ILoginCallback?) =
        service.changeLoginForQueryUserInfo(currentUser, callback)

    // ---- logout ----

    override fun logout() = logout(true)

    override fun logout(clearCookie: Boolean?) = logout(clearCookie, null)

    /** Clears the session; the listeners hear onLogout (cookies are cleared with it). */
    override fun logout(clearCookie: Boolean?, callback: ((Boolean) -> Unit)?) {
        service.logout(false, null) { callback?.invoke(it) }
    }

    override fun logoutForConnect(callback: ((Boolean) -> Unit)?) = logout(true, callback)

    /** The server no longer accepts the session (signed in elsewhere): drop it and tell the listeners. */
    fun kickOff(reason: String?) {
        if (service.loginTicket == null) return
        LocalRepository().clearLoginTicket()
        MemberNotifyService.instance.onKickOff(reason)
    }

    override fun addLoginListener(loginListener: ILoginListener?) = MemberNotifyService.instance.addLoginListener(loginListener)

    override fun removeLoginListener(loginListener: ILoginListener?) =
        MemberNotifyService.instance.removeLoginListener(loginListener)

    // ---- profile ----

    @Deprecated("gender is no longer kept")
    override fun updateUserGender(gender: Int, callback: BooleanCallback?) {
        callback?.onError("NOT_SUPPORTED", "gender is no longer kept")
    }

    @Deprecated("use updateAvatar / updateNick")
    override fun updateUserInfo(nick: String?, gender: Int, iconUrl: String?, callback: IntegerCallback?) {
        when {
            !nick.isNullOrEmpty() -> updateNick(nick, callback)
            !iconUrl.isNullOrEmpty() -> updateAvatar(iconUrl, callback)
            else -> callback?.onError("PARAM_ERROR", "nothing to update")
        }
    }

    override fun updateAvatar(iconUrl: String?, callback: IntegerCallback?) = service.updateAvatar(iconUrl, callback)

    override fun updateNick(nick: String?, callback: IntegerCallback?) = service.updateNickName(nick, callback)

    override fun randomAvatar(callback: IDataCallback<String>) = service.randomUserAvatar(callback)

    override fun allUserAvatar(picsCallback: IDataCallback<List<String>>) = service.loadAllUserAvatar(picsCallback)

    override fun findUserProfile(refresh: Boolean, tbProtocolCallback: IDataCallback<QueryUserInfo>?) =
        service.queryUserInfo(refresh, tbProtocolCallback)

    override fun findUserProfile(simpleCallback: IDataCallback<QueryUserInfo>?) = findUserProfile(false, simpleCallback)

    override fun findUserProfile(key: String?, simpleCallback: IDataCallback<QueryUserInfo>?) =
        findUserProfile(false, simpleCallback)

    override fun saveUserProfileCache(profileJson: JSONObject?) {
        val ticket = service.loginTicket ?: return
        profileJson ?: return
        profileJson.optString("nickName").takeIf { it.isNotEmpty() }?.let { ticket.userBasicInfo.nickName = it }
        profileJson.optString("avatar").takeIf { it.isNotEmpty() }?.let { ticket.userBasicInfo.avatar = it }
        LocalRepository().saveLoginTicket(ticket)
    }

    // ---- account pages ----

    /** The account & security centre (web page named by the app init configuration). */
    override fun enterAccountSafe(booleanCallback: BooleanCallback?) =
        openAccountPage(service.appInitConfig?.accountSafeUrl, booleanCallback)

    /** The account deletion page; when it reports the account deleted, the session ends. */
    override fun enterDestroyAccount(booleanCallback: BooleanCallback?) =
        openAccountPage(service.appInitConfig?.destroyAccountUrl, object : BooleanCallback() {
            override fun onSuccess() {
                LocalRepository().clearLoginTicket()
                MemberNotifyService.instance.onDestroyAccount()
                booleanCallback?.onSuccess()
            }

            override fun onError(code: String?, errorMsg: String?, vararg extra: Any?) {
                booleanCallback?.onError(code, errorMsg, *extra)
            }
        })

    private fun openAccountPage(url: String?, callback: BooleanCallback?) {
        if (url.isNullOrEmpty()) {
            callback?.onError("URL_NOT_CONFIGURED", "account page is not configured")
            return
        }
        if (!service.isLoggedIn()) {
            callback?.onError("FAILED_USER_IS_NOT_LOGIN", "not signed in")
            return
        }
        PassportEntry.routerUrl(url, Bundle().apply { putString("url", url) }, object : IResultListener.ResultCallback() {
            override fun onResultCallback(result: Bundle?) {
                if (result?.getBoolean("result", false) == true) callback?.onSuccess()
                else callback?.onError("PAGE_CLOSED", result?.getString("data") ?: "page closed")
            }
        })
    }

    override fun showPage(context: Context?, json: JSONObject?, callback: IAccountPageCallback?) {
        val url = json?.optString("url").orEmpty()
        if (url.isEmpty()) {
            callback?.onResult(null)
            return
        }
        PassportEntry.routerUrl(url, Bundle().apply { putString("url", url) }) { callback?.onResult(it) }
    }

    override fun openSNSAuthManagePage() {
        service.appInitConfig?.snsAuthManageUrl?.takeIf { it.isNotEmpty() }?.let {
            PassportEntry.routerUrl(it, Bundle().apply { putString("url", it) })
        } ?: PassportLog.error("openSNSAuthManagePage: page is not configured")
    }

    override fun bindPhone(listener: IWebListener?) = openWebForResult(service.appInitConfig?.bindPhoneUrl, listener)

    override fun changeMobile(listener: IWebListener?) = openWebForResult(service.appInitConfig?.changeMobileUrl, listener)

    private fun openWebForResult(url: String?, listener: IWebListener?) {
        if (url.isNullOrEmpty()) {
            listener?.onResult(false, null)
            return
        }
        PassportEntry.routerUrl(url, Bundle().apply { putString("url", url) }) {
            listener?.onResult(it?.getBoolean("result", false) == true, it)
        }
    }

    /** Real-name state is served by the security component. */
    override fun findRealName(callback: IDataCallback<AccountRealNameInfo>?) {
        callback?.onError("NOT_SUPPORTED", "real-name info is served by the security component")
    }

    override fun findRealPerson(callback: IDataCallback<AccountRealPersonInfo>?) {
        callback?.onError("NOT_SUPPORTED", "real-person info is served by the security component")
    }

    override fun getThemeContext(context: Context): Context {
        val theme = PassportEntry.getContainerAdapter().loginOpenConfig?.theme ?: 0
        return if (theme != 0) ContextThemeWrapper(context, theme) else context
    }

    companion object {
        const val VERSION = "1.0.0"
        const val SCENE_TYPE = "scene_type"
        const val SCENE_SWITCH = 2
        private const val CONTENT_PREFIX = "passport_content_"

        private val INSTANCE = MemberComponent()

        @JvmStatic
        fun getInstance(): MemberComponent = INSTANCE
    }
}
