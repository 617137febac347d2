/*
 * Runs the login screen's state. LiveData fields carry the phone mask, the child page, the
 * agreement lists, dialogs, loading and results to the UI. The SMS, password and one-key entry
 * points each fill a request DTO and hand it to the private login method. That method records the
 * login type, shows loading, brackets the work with loginStart and loginEnd, and runs performLogin
 * on the IO dispatcher. Call getPhoneLoginMask before showChildFragment(MOBILE_AUTH_LOGIN), since
 * refreshProtocol reads loginPhoneInfoLive to add the carrier agreement. protocolCheckAction keeps
 * a user action waiting until protocolCheck(true) releases it.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import response.ApiResponse
import apiresult.safeApiCall
import metalog.MetaLogFactory
import wg.LoginCodeCallback
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo
import com.r2.diablo.passport_stat.local.LoginStatTracker
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByPasswordReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithAuthCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithSmsCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginByPasswordRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithAuthCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithSmsCodeRespDTO
import com.r2.diablo.sdk.passport.account.member.config.AccountConfigFetch
import com.r2.diablo.sdk.passport.account.member.config.LicenseInfo
import com.r2.diablo.sdk.passport.account.member.repository.LoginRepository
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.service.MobileAuthService
import com.r2.diablo.sdk.passport.account.member.ui.LoginFragmentTag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import loginresult.LoginResult

class MainLoginViewModel : ViewModel() {
    /**
     * Shared service whose loginStart and loginEnd calls bracket every request started by login.
     */
    internal val mainLoginService = MainLoginService.getInstanceLazy()

    val loginPhoneInfoLive = MutableLiveData<LoginPhoneInfo?>()

    val showChildFragmentLive = MutableLiveData<LoginFragmentTag>()

    val protocolLive = MutableLiveData<List<LicenseInfo>?>()

    /**
     * Copy of the configured agreement list, with the carrier's agreement added at the front on
     * the one-key page; protocolLive keeps the plain configured list.
     */
    val mobileProtocolLive = MutableLiveData<MutableList<LicenseInfo>?>()

    /**
     * The first value is the isShowMobileAuth flag and the second is the loginType label, both
     * passed in through protocolCheckAction.
     */
    val showProtocolDialogLive = MutableLiveData<Pair<Boolean, String>>()

    /**
     * Written with postValue by showLoading. It is also given to every LoginCodeCallback in the
     * request wrappers.
     */
    val showLoadingLive = MutableLiveData<Boolean>()

    //登陆结果
    val loginResultLive = MutableLiveData<LoginResult?>()

    //区号弹窗
    val showAreaCodeDialogLive = MutableLiveData<Boolean>()

    //选择区号后更新内容
    val areaCodeContentLive = MutableLiveData<Pair<String, String>>()

    //本机号码预取号
    internal val mobileAuthService = MobileAuthService.instance

    var loginSceneType: Int = 1

    /**
     * Sets loginPhoneInfoLive with setValue, so call it on the main thread. The number prefetch is
     * launched on IO and not awaited, so getLoginPhoneInfoOrNull reads whatever the service holds
     * at that moment. Returns null after logging MOBILE_AUTH_ENV_ERROR when one-key login is
     * unavailable.
     */
    fun getPhoneLoginMask(): LoginPhoneInfo? {
        LoginStatTracker.trackEvent(
            "get_mask_phone_start",
            selectInfo = true,
            selectResult = "Y"
        ).report()
        if (!mobileAuthService.isOneKeyLoginAvailable()) {
            LoginStatTracker.trackEvent(
                "get_mask_phone_end",
                errCode = "MOBILE_AUTH_ENV_ERROR",
                errMsg = "一键登录环境不可用",
                selectInfo = true,
                selectResult = "N"
            ).report()
            // Clearing the info here keeps refreshProtocol from adding a carrier agreement left
            // from an earlier call.
            loginPhoneInfoLive.value = null
            return null
        }
        viewModelScope.launch(Dispatchers.IO) {
            mobileAuthService.prefetchNumber()
        }
        val phoneInfo = mobileAuthService.getLoginPhoneInfoOrNull()
        loginPhoneInfoLive.value = phoneInfo
        return phoneInfo
    }

    //refresh协议
    private fun refreshProtocol(newTag: LoginFragmentTag) {
        val accountConfig = AccountConfigFetch.instance
        val licenseList = accountConfig.licenseList
        // toMutableList makes a new list, so inserting the carrier entry leaves the config's list
        // untouched.
        val newLicenseList = licenseList?.toMutableList()
        val loginPhoneInfo = loginPhoneInfoLive.value
        if (newTag == LoginFragmentTag.MOBILE_AUTH_LOGIN && loginPhoneInfo != null && newLicenseList != null) {
            //添加手机号认证协议
            newLicenseList.add(
                0, LicenseInfo().also {
                    it.key = null
                    it.url = loginPhoneInfo.protocolUrl
                    it.showName = "《${loginPhoneInfo.protocolName}》"
                }
            )
        }
        mobileProtocolLive.value = newLicenseList
        protocolLive.value = licenseList
    }


    /**
     * The page tag is published before the agreement lists are refreshed for that tag.
     */
    fun showChildFragment(tag: LoginFragmentTag) {
        showChildFragmentLive.value = tag
        refreshProtocol(tag)
    }

    /**
     * 手机号验证码登陆
     */
    fun smsLogin(
        area: String,
        phone: String,
        code: String,
        sceneType: Int
    ) {
        val requestDTO = LoginWithSmsCodeReqDTO()
        requestDTO.mobile = phone
        requestDTO.smsCode = code
        // An empty area becomes "86". passwordLogin passes its area unchanged, even when empty.
        requestDTO.areaCode = if (area.isEmpty()) "86" else area
        login(LoginType.PHONE_SMS, requestDTO, sceneType)
    }

    /**
     * 手机号密码登陆
     */
    fun passwordLogin(
        area: String,
        loginName: String,
        password: String,
        sceneType: Int
    ) {
        val requestDTO = LoginByPasswordReqDTO()
        requestDTO.loginName = loginName
        requestDTO.password = password
        requestDTO.areaCode = area
        login(LoginType.PHONE_PASSWORD, requestDTO, sceneType)
    }

    /**
     * 一键登陆
     */
    fun mobileAuthLogin(token: String, sceneType: Int) {
        val requestDTO = LoginWithAuthCodeReqDTO()
        requestDTO.authCode = token
        login(LoginType.MOBILE_AUTH, requestDTO, sceneType)
    }


    fun showLoading(show: Boolean) {
        showLoadingLive.postValue(show)
    }

    /**
     * Maps the local LoginType to the unified account type and to a label: "SMS", "SIM" or
     * "PASSWORD", otherwise loginType.type with the type left at AUTO_LOGIN. Here only the SIM and
     * PASSWORD branches commit a login_begin event.
     */
    private fun <Req> login(loginType: LoginType, request: Req, type: Int) {
        var accountLoginType = com.r2.diablo.sdk.unified_account.export.entity.LoginType.AUTO_LOGIN
        val loginTypeName = when (loginType) {
            LoginType.PHONE_SMS -> {
                accountLoginType = com.r2.diablo.sdk.unified_account.export.entity.LoginType.PHONE_SMS
                "SMS"
            }

            LoginType.MOBILE_AUTH -> {
                LoginStatTracker.trackEvent("login_begin", selectInfo = true, selectResult = "SIM")
                    .commit()
                accountLoginType = com.r2.diablo.sdk.unified_account.export.entity.LoginType.MOBILE_AUTH
                "SIM"
            }

            LoginType.PHONE_PASSWORD -> {
                LoginStatTracker.trackEvent("login_begin", selectInfo = true, selectResult = "PASSWORD")
                    .commit()
                accountLoginType = com.r2.diablo.sdk.unified_account.export.entity.LoginType.PHONE_PASSWORD
                "PASSWORD"
            }

            else -> {
                loginType.type
            }
        }

        // showLoading uses postValue, so the same loading flag can also be changed from the IO
        // coroutine below.
        showLoading(true)
        mainLoginService.loginStart()
        viewModelScope.launch(Dispatchers.IO) {
            // performLogin sends the request by its runtime type, saves the ticket and posts the
            // result; the login flag is lowered whatever the outcome.
            try {
                // The unified account type goes in a mutable Ref holder, set first to the value
                // chosen above. The request is passed on as Any.
                performLogin(loginType, request as Any, Ref.ObjectRef<com.r2.diablo.sdk.unified_account.export.entity.LoginType>().apply {
                    element = accountLoginType
                }, loginTypeName, type)
            } finally {
                mainLoginService.loginEnd()
            }
        }
    }

    //真正登录
    internal suspend fun loginByMobileAuth(data: LoginWithAuthCodeReqDTO): ApiResponse<ClientResultDTO<LoginWithAuthCodeRespDTO>>? {
        // Each of these three wrappers runs one repository call inside safeApiCall, with a new
        // LoginCodeCallback bound to showLoadingLive. Each returns a nullable ApiResponse.
        return safeApiCall(LoginCodeCallback(showLoadingLive)) {
            loginRepository.loginByMobileAuth(data)
        }
    }

    internal suspend fun loginByPassword(data: LoginByPasswordReqDTO): ApiResponse<ClientResultDTO<LoginByPasswordRespDTO>>? {
        return safeApiCall(LoginCodeCallback(showLoadingLive)) {
            loginRepository.loginByPassword(data)
        }
    }

    internal suspend fun loginByPhoneSms(data: LoginWithSmsCodeReqDTO): ApiResponse<ClientResultDTO<LoginWithSmsCodeRespDTO>>? {
        return safeApiCall(
            LoginCodeCallback(showLoadingLive)
        ) {
            loginRepository.loginByPhoneSms(data)
        }
    }

    /**
     * Holds at most one pending action. A later protocolCheckAction call made before agreement
     * replaces it.
     */
    private var agreeProtocolAction: (() -> Unit)? = null

    var protocolCheck: Boolean = false
        private set

    /**
     *对协议的确定操作
     */
    fun protocolCheck(check: Boolean, isRunAction: Boolean = true) {
        protocolCheck = check
        if (check && isRunAction) {
            agreeProtocolAction?.invoke()
            agreeProtocolAction = null
        }
    }

    /**
     * 协议确认操作,未确认是显示协议窗口，确认后调用此方法会直接执行传入的方法
     */
    fun protocolCheckAction(isShowMobileAuth: Boolean = true, loginType: String, action: () -> Unit) {
        // If not yet agreed, the dialog is shown and the action is stored. If already agreed, it
        // runs at once on the caller's thread.
        if (!protocolCheck) {
            showProtocolDialogLive.value = Pair(isShowMobileAuth, loginType)
            agreeProtocolAction = action
        } else {
            action()
        }
    }

    /**
     * Each of the three known login types logs under page "input_panel" and event "result", with
     * ids phoneword, phonecode or oneclick. Other types log with empty strings.
     */
    fun loginBizLog(loginType: LoginType, result: Boolean, code: String = "", msg: String = "") {
        val trackPageId: String
        val event: String
        val trackEventId: String
        when (loginType) {
            LoginType.PHONE_PASSWORD -> {
                trackPageId = "input_panel"
                event = "result"
                trackEventId = "phoneword"
            }
            LoginType.PHONE_SMS -> {
                trackPageId = "input_panel"
                event = "result"
                trackEventId = "phonecode"
            }
            LoginType.MOBILE_AUTH -> {
                trackPageId = "input_panel"
                event = "result"
                trackEventId = "oneclick"
            }
            else -> {
                trackPageId = ""
                event = ""
                trackEventId = ""
            }
        }
        val bizLogEvent = MetaLogFactory.create(
            trackEventId, trackPageId, event,
            null, null, null,
            result, null, null, false
        )
        val errorMap = mutableMapOf<String, String>()
        // Error fields are added only on failure. A success still commits, with an empty map.
        if (!result) {
            errorMap["error_msg"] = msg
            errorMap["error_code"] = code
        }
        bizLogEvent.add(errorMap)
            .commitToCustom()
    }

    //区号弹窗
    fun showAreaCodeDialog(isShow: Boolean) {
        // postValue lets the area-code dialog state be set from any thread. The update becomes
        // visible on the main thread later.
        showAreaCodeDialogLive.postValue(isShow)
    }

    fun updateAreaCodeContent(pair: Pair<String, String>) {
        areaCodeContentLive.postValue(pair)
    }

    /**
     * The repository is built on first access through loginRepository, which is the first request
     * made by one of the three wrappers.
     */
    private val loginRepositoryDelegate = lazy {
        LoginRepository()
    }
    internal val loginRepository: LoginRepository
        get() = loginRepositoryDelegate.value

    companion object {
        const val TAG = "MainLoginViewModel"
        const val PREFETCH_TIME_OUT = 3000
    }
}
