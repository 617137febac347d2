package com.r2.diablo.sdk.passport.account.member.service

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.r2.diablo.arch.library.base.util.JsonUtil
import com.r2.diablo.arch.library.base.util.ToastUtil
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.passport_stat.local.LoginStatTracker
import com.r2.diablo.sdk.passport.account.api.dto.model.UserBasicInfo
import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.AutoLoginByCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.AutoLoginByOldSessionReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.AutoLoginReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.ChangeLoginReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppAreaConfigRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppInitConfigRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginByCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginByOldSessionRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.AutoLoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.ChangeLoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.passport.account.base.log.PassportLog
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.core.ktx.isSuccess
import com.r2.diablo.sdk.passport.account.core.ktx.responseData
import com.r2.diablo.sdk.passport.account.core.ktx.safeApiCall
import com.r2.diablo.sdk.passport.account.member.repository.LoginRepository
import com.r2.diablo.sdk.passport.account.member.repository.OldLoginRepository
import com.r2.diablo.sdk.passport.account.member.repository.UserInfoRepository
import com.r2.diablo.sdk.passport.account.member.utils.SwitchAccountSessionUtils
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.callback.ILoginCallback
import com.r2.diablo.sdk.unified_account.export.callback.IntegerCallback
import com.r2.diablo.sdk.unified_account.export.entity.LoginType
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import ig.LocalRepository
import mg.doIfFail
import mg.isEmpty
import mg.toLoginRespDTO
import mg.toQueryUserInfo
import mg.useConnectCodeForOldSession
import logging.AppLogger
import org.json.JSONObject
import metalog.MetaLogFactory
import wg.LoginCodeCallback
import response.ApiResponse
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainLoginService private constructor() {

    companion object {
        /**
         * A SYNCHRONIZED lazy singleton, so concurrent first access creates only one instance.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MainLoginService() }
        @get:JvmName("instanceValue")
        val instance by instanceLazy

        @JvmStatic
        fun getInstance(): MainLoginService = instance

        @JvmStatic
        fun getInstanceLazy(): MainLoginService = instance
    }

    /**
     * 仓库层
     */
    private val localRepository by lazy { LocalRepository() }
    /**
     * The repositories are created on first use rather than when the singleton is built.
     */
    private val loginRepository by lazy { LoginRepository() }
    private val userInfoRepository by lazy { UserInfoRepository() }
    private val oldLoginRepository by lazy { OldLoginRepository() }

    /**
     * 地区配置，通过loadAreaCodeData方法获取
     */
    @get:JvmName("countryCodesValue")
    var countryCodes: List<AppAreaConfigRespDTO.CountryCode>? = null
        private set

    fun getCountryCodes(): List<AppAreaConfigRespDTO.CountryCode>? = countryCodes

    /**
     * 标记是否正在登录
     */
    private val isLogging = AtomicBoolean(false)

    /**
     * 旧的登陆态 sid信息 是否正在登录
     */
    private val isOldLoginRunning = AtomicBoolean(false)

    /**
     * 是否正在进行Connect登录
     */
    private val isConnectLoginRunning = AtomicBoolean(false)

    fun isConnectLoginRunning(): Boolean = isConnectLoginRunning.get()

    // 老登陆态 sid信息
    val oldSessionId: String?
        /**
         * 提供老版本登录 sid，如果不存在返回null
         */
        get() = oldLoginRepository.getCurrentOldSid()

    // 当前登录用户ucid
    val ucid: Long
        /**
         * 获取当前登录用户ucid
         */
        get() = localRepository.getLoginTicket()?.userBasicInfo?.ucid ?: 0L

    /**
     * 判断是否处于Connect登录
     */
    fun isInConnectLogin(): Boolean {
        // With no connect service available this is false.
        return PassportAbility.getInstance().getConnectService()?.isInConnectLogin() ?: false
    }

    /**
     * 返回是否正在登录中
     */
    fun isLogging(): Boolean {
        return isLogging.get()
    }

    /**
     * 旧的登陆态 sid信息 是否正在登录
     */
    fun isOldLoginRunning(): Boolean {
        return isOldLoginRunning.get()
    }

    /**
     * 判断本地是否有登录态
     */
    fun isLoggedIn(): Boolean {
        return checkLoginTicket(localRepository.getLoginTicket())
    }

    /**
     * 判断是否需要老登录态登录，且缓存了老登录态 sid
     */
    fun hasLocalIdOnly(): Boolean {
        // Both conditions must hold: old login is required and an old sid is cached.
        val sessionId = oldLoginRepository.getCacheOldSid()
        return oldLoginRepository.isNeedOldLogin() && !sessionId.isNullOrEmpty()
    }

    /**
     * 老登陆态 sid信息 是否需要自动登录
     */
    fun isOldNeedAutoLogin(): Boolean {
        val oldSaveSidTime = oldLoginRepository.getOldSaveSidTime()
        val newSaveStTime = localRepository.getSaveLoginTicketTime()
        AppLogger.log("MainLoginService isOldNeedAutoLogin: oldSaveSidTime = $oldSaveSidTime, newSaveStTime = $newSaveStTime")
        // Auto-login by the old sid is needed only when it was saved after the current ticket. For
        // example, with an old save time of 1700 and a ticket save time of 1500, the result is
        // true. Equal times give false.
        return oldSaveSidTime > newSaveStTime
    }

    /**
     * 登录态更新结束
     */
    fun loginEnd() {
        // This only lowers the flag. The login state itself is untouched.
        isLogging.set(false)
        AppLogger.log("MainLoginService loginEnd: isLogging = ${isLogging.get()}")
    }

    /**
     * 登录态更新开始
     */
    fun loginStart() {
        isLogging.set(true)
        AppLogger.log("MainLoginService loginStart: isLogging = ${isLogging.get()}")
    }

    /**
     * 注销，清除登录状态
     * @param isActive 是否主动注销，主动注销时提示msg
     * @param msg 提示信息
     * @param callback 回调
     */
    fun logout(isActive: Boolean = false, msg: String?, callback: ((Boolean) -> Unit)? = null) {
        // Clearing the ticket and the logout notice run on IO. The callback is then switched to
        // Main and always receives true.
        GlobalScope.launch(Dispatchers.IO) {
            localRepository.clearLoginTicket()
            MemberNotifyService.instance.onLogout(isActive, msg)
            withContext(Dispatchers.Main) {
                callback?.invoke(true)
            }
        }
        // The toast is shown at once on the caller's thread, before the clear finishes, and only
        // for an active logout with a non-empty message.
        if (isActive && !msg.isNullOrEmpty()) {
            ToastUtil.showToast(msg)
        }
    }

    /**
     * 迁移旧容器切号登录态数据
     */
    fun oldSwitchLoginStMigrate() {
        GlobalScope.launch {
            oldSwitchLoginStMigrateSuspend()
        }
    }

    /**
     * 迁移旧容器登录态数据
     */
    private suspend fun oldSwitchLoginStMigrateSuspend() {
        val bizCurrentSwLoginVersion = oldLoginRepository.getBizCurrentSwLoginVersion()
        val cacheSwLoginVersion = oldLoginRepository.getCacheSwLoginVersion()
        AppLogger.log("MainLoginService oldSwitchLoginStMigrate: bizCurrentSwLoginVersion = $bizCurrentSwLoginVersion, cacheSwLoginVersion = $cacheSwLoginVersion")
        // Migration runs only when the business version is newer than the cached one. After a
        // successful migration the cache holds that version, so later calls return here.
        if (bizCurrentSwLoginVersion <= cacheSwLoginVersion) {
            return
        }

        oldLoginRepository.getOldSwitchLoginInfo { loginInfo ->
            if (loginInfo == null || loginInfo.getCookies().isNullOrEmpty()) {
                // When there are no cookies, no version is saved either, so the migration will be
                // tried again on the next call.
                return@getOldSwitchLoginInfo
            }
            AppLogger.log("MainLoginService oldSwitchLoginStMigrate: migrate old switch login st.")
            // 存储切号数据
            val oldLoginStGetter = PassportEntry.getContainerAdapter().getOldLoginStGetter()
            val currentVersion = oldLoginStGetter?.oldSwitchLoginStVersion ?: 0L
            // The version is saved before the sessions are written. If no getter is available, 0
            // is stored.
            oldLoginRepository.saveSwitchLoginStVersion(currentVersion)
            loginInfo.getCookies()?.map {
                it.toLoginRespDTO()
            }?.forEach {
                SwitchAccountSessionUtils.saveSwitchAccountSession(it)
            }
        }
    }

    /**
     * 迁移老登录态 sid
     */
    fun oldLoginSidMigrate() {
        GlobalScope.launch {
            val currentOldSid = oldLoginRepository.getCurrentOldSid()
            val cacheOldSid = oldLoginRepository.getCacheOldSid()
            // The sid is saved whenever the current and cached values differ. A cache that already
            // matches is left alone.
            val isNeedMigrate = currentOldSid != cacheOldSid
            AppLogger.log("MainLoginService oldLoginSidMigrate: isNeedMigrate = $isNeedMigrate")
            if (isNeedMigrate) {
                AppLogger.log("MainLoginService oldLoginSidMigrate: save old sid")
                oldLoginRepository.saveOldSid(currentOldSid)
            }
        }
    }

    /**
     * 查询用户基础信息，优先从本地缓存中获取
     */
    fun queryUserInfo(forceUpdate: Boolean, onDataCallback: IDataCallback<QueryUserInfo>?) {
        val loginTicket = localRepository.getLoginTicket()
        if (loginTicket == null) {
            // With no ticket the caller gets an error at once and no request is made.
            onDataCallback?.onError("FAILED_USER_IS_NOT_LOGIN", "loginTicket is null")
            return
        }
        val passportId = loginTicket.userBasicInfo?.passportId
        val localId = loginTicket.userBasicInfo?.localId
        val ucid = loginTicket.userBasicInfo?.ucid ?: 0L
        // 需要从缓存取
        if (!forceUpdate && !passportId.isNullOrEmpty()) {
            // 输出缓存信息
            val cacheData = localRepository.getUserBasicInfo(passportId)
            if (cacheData != null) {
                PassportLog.log("MainLoginService queryUserBasicInfo: success. ${JsonUtil.toJsonString(cacheData)})}")
                // The cached info's ids are overwritten with those from the current ticket, and
                // uid mirrors localId. A missing loginType falls back to AUTO_LOGIN.
                onDataCallback?.onData(cacheData.toQueryUserInfo().apply {
                        this.localId = localId
                        this.uid = localId
                        this.ucid = ucid
                        this.passportId = passportId
                        this.loginType = loginTicket.loginType ?: LoginType.AUTO_LOGIN
                })
                return
            }
        }
        // 从接口获取
        queryUserBasicInfo(passportId, localId, onDataCallback)
    }

    /**
     * 从接口查询用户基础信息
     */
    fun queryUserBasicInfo(passportId: String?, localId: String?, onDataCallback: IDataCallback<QueryUserInfo>?) {
        GlobalScope.launch(Dispatchers.IO) {
            userInfoRepository.queryUserBasicInfo(passportId, localId, onDataCallback)
        }
    }

    /**
     * 加载所有用户头像
     */
    fun loadAllUserAvatar(callback: IDataCallback<List<String>>) {
        GlobalScope.launch(Dispatchers.IO) {
            userInfoRepository.loadAllUserAvatar(callback)
        }
    }

    /**
     * 随机获取用户头像
     */
    fun randomUserAvatar(callback: IDataCallback<String>) {
        GlobalScope.launch(Dispatchers.IO) {
            userInfoRepository.randomUserAvatar(callback)
        }
    }

    /**
     * 更新头像
     */
    fun updateAvatar(avatar: String?, callback: IntegerCallback?) {
        GlobalScope.launch(Dispatchers.IO) {
            userInfoRepository.updateAvatar(avatar, callback)
        }
    }

    /**
     * 更新昵称
     */
    fun updateNickName(name: String?, callback: IntegerCallback?) {
        GlobalScope.launch(Dispatchers.IO) {
            userInfoRepository.updateNickName(name, callback)
        }
    }

    /**
     * 加载初始化配置
     */
    fun loadAppInitConfig() {
        GlobalScope.launch(Dispatchers.IO) {
            val response = loginRepository.queryAppInitConfig()
            if (response != null && response.isSuccess()) {
                val data = response.getResult()?.data
                if (data != null) {
                    localRepository.saveAppInitConfig(data)
                    PassportLog.log("MainLoginService loadAppInitConfig: success. ${JsonUtil.toJsonString(data)})}")
                } else {
                    PassportLog.log("MainLoginService loadAppInitConfig: failed. data is null")
                }
            } else {
                PassportLog.log("MainLoginService loadAppInitConfig: failed. errorCode = ${response?.getStatusCode()}, errorMsg = ${response?.getErrorMsg()}")
            }
        }
    }

    /**
     * 加载地区配置
     */
    fun loadAreaCodeData() {
        GlobalScope.launch(Dispatchers.IO) {
            val response = loginRepository.queryAppAreaConfig()
            if (response != null && response.isSuccess()) {
                val data = response.getResult()?.data
                // The list is replaced only by a non-empty one, so a failed or empty reload keeps
                // the previous codes. It stays null until the first successful load.
                if (data != null && data.countryCodes != null && data.countryCodes.isNotEmpty()) {
                    countryCodes = data.countryCodes
                    PassportLog.log("MainLoginService loadAreaCodeData: success")
                } else {
                    PassportLog.log("MainLoginService loadAreaCodeData: data is null")
                }
            } else {
                PassportLog.log("MainLoginService loadAreaCodeData: failed. errorCode = ${response?.getStatusCode()}, errorMsg = ${response?.getErrorMsg()}")
            }
        }
    }

    /**
     * 保存用户登录信息
     *
     * @param loginTicket 登录信息：sessionId、用户基础信息
     * @param oldSessionId 非空，标识当前登录态来自于老版本，为升级的key
     */
    fun saveLoginTicket(loginTicket: LoginRespDTO?, oldSessionId: String? = null) {
        // A null ticket is ignored, with no broadcast and no notification.
        if (loginTicket == null) {
            return
        }
        PassportLog.log("MainLoginService saveLoginTicket")
        // The ticket is stored before the switch-account copy, the broadcast and the
        // notifications. Receivers that read the local ticket therefore see the new one.
        localRepository.saveLoginTicket(loginTicket)
        // 存储切号数据
        SwitchAccountSessionUtils.saveSwitchAccountSession(loginTicket, oldSessionId)
        val sessionId = loginTicket.sessionInfo?.sessionId
        val localId = loginTicket.userBasicInfo.localId
        val passportId = loginTicket.userBasicInfo.passportId
        val isLocalIdRegister = loginTicket.isLocalIdRegister()
        // 发送登录成功广播
        val application = DiablobaseApp.getInstance().application
        LocalBroadcastManager.getInstance(application)
            .sendBroadcast(Intent("notification_login_success"))
        // 通知登录态信息
        PassportEntry.notifyPassportInfo(loginTicket)
        // 处理登录后所需操作
        GlobalScope.launch(Dispatchers.Main) {
            MemberNotifyService.instance.onLoginSuccess(loginTicket)
        }
    }

    /**
     * Parse errors are swallowed and a null parse is ignored. No old-session key is passed.
     */
    fun saveLoginTicketFromJson(jsonObject: JSONObject) {
        try {
            val loginTicket = JsonUtil.parseObject(
                jsonObject.toString(),
                LoginRespDTO::class.java
            )
            if (loginTicket != null) {
                saveLoginTicket(loginTicket)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 使用本地缓存的登录信息自动登录
     */
    fun autoLogin() {
        GlobalScope.launch {
            val loginTicket = localRepository.getLoginTicket()
            AppLogger.log("MainLoginService autoLogin: invoke autoLogin")
            if (loginTicket == null) {
                AppLogger.log("MainLoginService autoLogin: loginTicket is null, return.")
                return@launch
            }
            autoLoginWithTicket(loginTicket)
        }
    }

    /**
     * 老登录态 sid 自动登录
     */
    fun autoLoginByOld() {
        GlobalScope.launch {
            if (isOldNeedAutoLogin()) {
                val oldSid = oldLoginRepository.getCacheOldSid()
                val needOldLogin = oldLoginRepository.isNeedOldLogin()
                AppLogger.log("MainLoginService autoLogin: needOldLogin = $needOldLogin")
                if (needOldLogin && !oldSid.isNullOrEmpty()) {
                    // Both flags are raised before the request. isOldLoginRunning is cleared on
                    // either branch once the suspend call returns.
                    isOldLoginRunning.set(true)
                    val useConnectCode = useConnectCodeForOldSession()
                    AppLogger.log("MainLoginService autoLogin: need auto login by old session. invoke autoLoginByOldSession, bizId = ${DiablobaseApp.getInstance().options.appName}")
                    loginStart()
                    if (!useConnectCode) {
                        autoLoginByOldSession(oldSid)
                        isOldLoginRunning.set(false)
                    } else {
                        // The cached old sid is sent as the connect code. Passing isOldSid = true
                        // makes a successful save use that sid as the old-session key and tags the
                        // stats as an old-session upgrade.
                        autoLoginByCodeSuspend(oldSid, null, null, true)
                        // Old login info is cleared whatever the result of the code login. In the
                        // other branch, autoLoginByOldSession clears it itself on both success and
                        // failure.
                        oldLoginRepository.clearOldLoginInfo()
                        isOldLoginRunning.set(false)
                    }
                }
            }
        }
    }

    /**
     * 使用登录信息中的refreshToken自动登录
     */
    private suspend fun autoLoginWithTicket(loginTicket: LoginRespDTO): ApiResponse<ClientResultDTO<AutoLoginRespDTO>>? {
        // Start stats are committed before validation, so an empty refresh token still records a
        // begin.
        LoginStatTracker.createLoginStat("login_begin", result = true, loginScene = "AUTO_LOGIN")
            .commit()
        MetaLogFactory.createLoginLog(
            loginType = "auto",
            state = "start"
        ).commitToCustom()

        // 拿到refreshToken信息
        val refreshToken = loginTicket.sessionInfo?.refreshToken
        // With no refresh token there is nothing to exchange. The ticket is dropped and failure is
        // reported without a request, and loginStart is not called on this path.
        if (refreshToken.isNullOrEmpty()) {
            // 清除本地缓存中的登录态信息
            localRepository.clearLoginTicket()
            MemberNotifyService.instance.onLoginFail(
                "LOGIN_FAILED_REFRESH_TOKEN_NOT_FOUND",
                "refreshToken is null",
                loginTicket.loginType
            )
            return null
        }
        loginStart()
        val reqDTO = AutoLoginReqDTO().also {
            it.sessionToken = loginTicket.sessionInfo.refreshToken
        }
        // 调用自动登录接口
        val response = safeApiCall(reqDTO) {
            loginRepository.autoLogin(reqDTO)
        }
        val data = response?.getResult()?.data
        var code = response?.getResult()?.code ?: "NONE_DATA_ERROR"
        var msg = response?.getResult()?.msg ?: "接口返回数据为空"
        if (response != null && response.isSuccess() && data != null) {
            data.loginType = LoginType.AUTO_LOGIN
            // 保存登录信息
            saveLoginTicket(data)
            // 触发登录埋点
            LoginStatTracker.createLoginStat("login_end", result = true, loginScene = "AUTO_LOGIN")
                .commit()
            // 触发登录埋点
            MetaLogFactory.createLoginLog(
                loginType = "auto",
                state = "end",
                prerequisitesResult = true
            ).commitToCustom()
        } else { // 失败
            // Only a network failure keeps the cached ticket, so the next launch can retry with
            // the same refresh token. Any other failure, including a null response, clears the
            // ticket and forces a fresh login.
            if (response?.getErrorCode()
                    .isNetworkError()
            ) { // 网络异常，保留登录态
                code = "ANDROID_SYS_NO_NETWORK"
                msg = "网络异常"
            } else {
                // 清除本地缓存中的登录态信息
                localRepository.clearLoginTicket()
            }
            AppLogger.log("MainLoginService autoLogin: failed. code = $code, msg = $msg}")
            // 发送登录失败通知
            val errorCode = response?.getResult()?.code ?: "FAILED_SERVER_RESULT_NULL"
            MemberNotifyService.instance.onLoginFail(errorCode, response?.getResult()?.msg, loginTicket.loginType)
            // 触发登录埋点
            LoginStatTracker.createLoginStat(
                "login_end",
                result = false,
                errorCode = code,
                errorMsg = msg,
                loginScene = "AUTO_LOGIN"
            ).commit()
            // 触发登录埋点
            MetaLogFactory.createLoginLog(
                loginType = "auto",
                state = "end",
                prerequisitesResult = false,
                prerequisitesReturnCode = code,
                prerequisitesReturnMsg = msg
            ).commitToCustom()
        }
        return response
    }


    fun autoLoginByCode(connectCode: String?, connectScene: String?, safeExt: LoginCodeCallback?) {

        // An empty connect code falls back to the cached-ticket auto login, and safeExt is not
        // used on that path.
        if (connectCode.isNullOrEmpty()) {
            autoLogin()
            return
        }

        GlobalScope.launch {
            autoLoginByCodeSuspend(connectCode, connectScene, safeExt, isConnect = true)
        }

    }


    /**
     * 关联登录接口
     */
    private suspend fun autoLoginByCodeSuspend(connectCode: String?, connectScene: String?, safeExt: LoginCodeCallback? = null, isOldSid: Boolean = false, isConnect: Boolean = false) {
        if (isConnect) isConnectLoginRunning.set(true)
        try {
            autoLoginByCodeRun(connectCode, connectScene, safeExt, isOldSid, isConnect)
        } finally {
            if (isConnect) isConnectLoginRunning.set(false)
        }
    }

    private suspend fun autoLoginByCodeRun(connectCode: String?, connectScene: String?, safeExt: LoginCodeCallback?, isOldSid: Boolean, isConnect: Boolean) {
        if (!isConnect) {
            // Stats are suppressed for connect logins; otherwise the scene depends on isOldSid.
            LoginStatTracker.createLoginStat("login_begin", result = true, loginScene = if (isOldSid) "OLD_CLIENT_SESSION_UPGRADE" else "AUTO_LOGIN")
                .commit()
        }

        val reqDTO = AutoLoginByCodeReqDTO().also {
            it.connectCode = connectCode
        }
        val requestObject = MtopApiRequestObject(reqDTO).also {
            // The scene code is set only when one is given, so the request otherwise keeps its
            // default.
            if (connectScene.isNullOrEmpty()) return@also
            it.setSceneCode(connectScene)
        }

        // 调用自动登录接口
        val response = safeApiCall(requestObject.requestDTO as CommonStepBaseReqDTO, safeExt) {
            loginRepository.autoLoginByCode(requestObject)
        }
        val data = response?.getResult()?.data
        val code = response?.getResult()?.code ?: "NONE_DATA_ERROR"
        val msg = response?.getResult()?.msg ?: "接口返回数据为空"
        if (response != null && response.isSuccess() && data != null) {
            data.loginType = LoginType.AUTO_LOGIN
            // 保存登录信息
            saveLoginTicket(data, if (isOldSid) connectCode else null)
            if (!isConnect) {
                // 触发登录埋点
                LoginStatTracker.createLoginStat("login_end", result = true, loginScene = if (isOldSid) "OLD_CLIENT_SESSION_UPGRADE" else "AUTO_LOGIN").commit()
            }
        } else {
            AppLogger.log(
                "MainLoginService autoLoginByCode: failed. code = ${response?.getResult()?.code}, msg = ${response?.getResult()?.msg}"
            )
            // 发送登录失败通知
            MemberNotifyService.instance.onLoginFail(
                response?.getResult()?.code ?: response?.getErrorCode(),
                response?.getResult()?.msg,
                LoginType.AUTO_LOGIN
            )
            if (!isConnect) {
                // 触发登录埋点
                LoginStatTracker.createLoginStat(
                    "login_end",
                    result = false,
                    errorCode = code,
                    errorMsg = msg,
                    loginScene = if (isOldSid) "OLD_CLIENT_SESSION_UPGRADE" else "AUTO_LOGIN"
                ).commit()
            }
        }

    }

    /**
     * 根据sid自动登录
     */
    private suspend fun autoLoginByOldSession(oldSessionId: String?): ApiResponse<ClientResultDTO<AutoLoginByOldSessionRespDTO>>? {
        LoginStatTracker.createLoginStat("login_begin", result = true, loginScene = "OLD_CLIENT_SESSION_UPGRADE")
            .commit()
        MetaLogFactory.createLoginLog(
            loginType = "auto",
            state = "start"
        ).commitToCustom()

        val reqDTO = AutoLoginByOldSessionReqDTO().also {
            it.oldSession = oldSessionId
        }
        // 调用自动登录接口
        val response = safeApiCall(reqDTO) {
            loginRepository.autoLoginByOldSession(reqDTO)
        }
        // responseData is called on a nullable response. The isSuccess check below still requires
        // a non-null response.
        val data = response.responseData()
        val code = response?.getResult()?.code ?: "NONE_DATA_ERROR"
        val msg = response?.getResult()?.msg ?: "接口返回数据为空"
        // 请求成功，则刷新session，否则清空旧的session信息
        if (response != null && response.isSuccess() && data != null) {
            data.loginType = LoginType.AUTO_LOGIN
            // 保存登录信息
            saveLoginTicket(data, oldSessionId)
            // 清理临时保存的老登录态信息
            oldLoginRepository.clearOldLoginInfo()

            AppLogger.log(
                "MainLoginService autoLoginByOldSession: success."
            )
            // 触发登录埋点
            LoginStatTracker.createLoginStat("login_end", result = true, loginScene = "OLD_CLIENT_SESSION_UPGRADE").commit()
            // 触发登录埋点
            MetaLogFactory.createLoginLog(
                loginType = "auto",
                state = "end",
                prerequisitesResult = true
            ).commitToCustom()
        } else {
            AppLogger.log("MainLoginService autoLoginByOldSession: failed. code = ${response?.getResult()?.code}, msg = ${response?.getResult()?.msg}")
            // 清除本地缓存中的登录态信息
            localRepository.clearLoginTicket()
            // 清除临时保存的老登录态信息
            oldLoginRepository.clearOldLoginInfo()
            // 发送登录失败通知
            MemberNotifyService.instance.onLoginFail(
                response?.getResult()?.code ?: "FAILED_SERVER_RESULT_NULL",
                response?.getResult()?.msg,
                LoginType.AUTO_LOGIN
            )
            // 触发登录埋点
            LoginStatTracker.createLoginStat(
                "login_end",
                result = false,
                errorCode = code,
                errorMsg = msg,
                loginScene = "OLD_CLIENT_SESSION_UPGRADE"
            ).commit()
            // 触发登录埋点
            MetaLogFactory.createLoginLog(
                loginType = "auto",
                state = "end",
                prerequisitesResult = false,
                prerequisitesReturnCode = code,
                prerequisitesReturnMsg = msg
            ).commitToCustom()
        }
        return response
    }


    /**
     * 切号
     */
    suspend fun changeLogin(loginTicket: LoginRespDTO): ApiResponse<ClientResultDTO<ChangeLoginRespDTO>>? {
        // 拿到refreshToken信息
        val targetSessionToken = loginTicket.sessionInfo?.refreshToken
        // 目标账号sessionId
        val targetSessionId = loginTicket.sessionInfo?.sessionId
        // 校验参数
        if (targetSessionToken.isNullOrEmpty() || targetSessionId.isNullOrEmpty()) {
            // A missing token or session id returns null without a request. Callers treat null as
            // failure.
            return null
        }
        val reqDTO = ChangeLoginReqDTO().also {
            it.targetSessionToken = targetSessionToken
            it.targetSessionId = targetSessionId
        }
        // 调用切号接口
        val response = safeApiCall(reqDTO) {
            loginRepository.changeLogin(reqDTO)
        }
        val data = response?.getResult()?.data
        // 保存登录信息
        if (response != null && response.isSuccess() && data != null) {
            data.loginType = LoginType.SWITCH_LOGIN
            // Scene type 2 marks a switched-account login.
            data.loginSceneType = 2 // 切号
            saveLoginTicket(data)
        }
        return response
    }

    /**
     * 切号并返回用户基本信息
     */
    fun changeLoginForQueryUserInfo(queryUserInfo: QueryUserInfo, callback: ILoginCallback?) {
        val passportId = queryUserInfo.passportId
        // 从本地缓存中获取用户的session信息
        val loginTicket = SwitchAccountSessionUtils.getLoginTicketByPassportId(passportId ?: "")
        // 触发登录埋点
        LoginStatTracker.createLoginStat("login_begin", result = true, loginScene = "CHANGE_LOGIN")
            .commit()
        if (loginTicket == null) {
            // A missing local session fails with -1 before any request is made.
            callback?.onLoginFailed("登录失败", -1)
            LoginStatTracker.createLoginStat(
                "login_end",
                result = false,
                errorCode = "USER_INFO_FAILED_LOCAL_RESULT_NULL",
                errorMsg = "客户端本地session为空",
                loginScene = "CHANGE_LOGIN"
            ).commit()
            return
        }
        GlobalScope.launch {
            val response = changeLogin(loginTicket)
            if (response != null && response.isSuccess()) {
                // This is read after changeLogin has saved the new ticket, so it describes the
                // switched-to account.
                callback?.onLoginSucceed(this@MainLoginService.queryUserInfo)
            } else {
                callback?.onLoginFailed(response?.getResult()?.msg ?: "登录失败", -1)
            }
        }
    }

    /**
     * 切号迁移，使用sessionId作为connectCode登录
     */
    suspend fun changeLoginMigrate(loginRespDTO: LoginRespDTO?): ApiResponse<ClientResultDTO<AutoLoginByCodeRespDTO>>? {
        // 当前登录信息的sessionId
        val sessionId = loginRespDTO?.sessionInfo?.sessionId
        // 校验参数
        if (sessionId.isNullOrEmpty()) {
            // Without a sessionId there is no connect code, so null is returned and no request is
            // made.
            return null
        }
        val reqDTO = AutoLoginByCodeReqDTO().also {
            it.connectCode = sessionId
        }
        val requestObject = MtopApiRequestObject(reqDTO)
        // 调用切号接口
        val response = safeApiCall(requestObject.requestDTO as CommonStepBaseReqDTO) {
            loginRepository.autoLoginByCode(requestObject)
        }
        val data = response?.getResult()?.data
        // 保存登录信息
        if (response != null && response.isSuccess() && data != null) {
            data.loginType = LoginType.SWITCH_LOGIN
            data.loginSceneType = 2 // 切号
            // The previous sessionId is passed as the old-session key for the migrated account.
            saveLoginTicket(data, sessionId)
        }
        return response
    }

    /**
     * 判断登录信息是否为空
     */
    fun isLoginTicketEmpty(): Boolean {
        // Reads the stored ticket on every call, without caching.
        return localRepository.getLoginTicket().isEmpty()
    }

    /**
     * 判断是否是网络错误
     * 400~407 & 7
     */
    private fun String?.isNetworkError(): Boolean {
        // A code counts as a network failure when it is "ANDROID_SYS_NO_NETWORK", parses to 7, or
        // parses to 400 through 407. For example, "404" is true and "408" is false. A non-numeric
        // code parses to null, and a null Int is never in the range, so "abc" and null are false.
        return this == "ANDROID_SYS_NO_NETWORK" || (this?.toIntOrNull() == 7) || (this?.toIntOrNull() in (400..407))
    }

    /**
     * 检查登录状态是否存在
     */
    private fun checkLoginTicket(loginTicket: LoginRespDTO?): Boolean {
        // Here the block calls logout(true, null). Because msg is null, no toast is shown, but
        // isLoggedIn can clear local state as a side effect.
        return loginTicket.doIfFail {
            logout(true, null)
        }
    }


    // 初始化数据
    val appInitConfig: AppInitConfigRespDTO?
        /**
         * 获取本地缓存的初始化配置
         */
        get() = localRepository.getAppInitConfig()

    // 返回用户基础信息
    val userBasicInfo: UserBasicInfo?
        get() = loginTicket?.userBasicInfo

    // 账户信息
    val queryUserInfo: QueryUserInfo?
        get() = loginTicket?.toQueryUserInfo()

    // 获取本地登录信息
    val loginTicket: LoginRespDTO?
        get() = localRepository.getLoginTicket()

}
