/*
 * Backs an account-switch screen through four LiveData streams: the saved-account list with the
 * current account's index, the account reached by a switch (null on failure), toast text and a
 * loading flag. getAccountHistory reads the stored login sessions, maps each one to an
 * AccountHistory and moves the current ticket's account to the front. changeLogin calls the main
 * login service on either the regular or the migrate route inside viewModelScope, then posts the
 * outcome. It also reports a login_begin/login_end stat pair and a switch_account business log.
 * Every update goes through postValue, so callers need not be on the main thread.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.r2.diablo.passport_stat.local.LoginStatTracker
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.core.ktx.isSuccess
import com.r2.diablo.sdk.passport.account.member.entity.AccountHistory
import com.r2.diablo.sdk.passport.account.member.repository.LoginRepository
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.utils.SwitchAccountSessionUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import commonutil.DeviceUtil
import metalog.MetaLogFactory
import response.ApiResponse

class SwitchAccountViewModel : ViewModel() {

    /**
     * The second value is the index of the current account: 0 when it was found among the
     * sessions, otherwise -1.
     */
    val accountHistoryLive = MutableLiveData<Pair<List<AccountHistory>, Int>>()

    /**
     * Receives the account after a successful switch; null is posted on every failure path,
     * including a null argument.
     */
    val autoLoginLive = MutableLiveData<AccountHistory?>()

    val toastLive = MutableLiveData<String>()

    val showLoadingLive = MutableLiveData<Boolean>()

    private val repository: LoginRepository by lazy {
        createRepository()
    }

    private val mainLoginService by lazy {
        MainLoginService.getInstance()
    }

    // 最近登录的多个游戏
    private fun getPlayGameContent(lastPlayGames: List<String>?): String {
        //只有升级版本，才显示 最近登录游戏
        if (!DeviceUtil.isMigrateSupported()) return ""
        // Example: ["A","B"] gives "最近登录：A，B"; a null or empty list gives the "none" text, but
        // only when migration is supported, since the check above returns "" first.
        if (lastPlayGames.isNullOrEmpty()) return "最近登录：无"
        val content = StringBuilder("最近登录：")
        for ((index, value) in lastPlayGames.withIndex()) {
            content.append(value)
            // The separator goes only between items, so there is none after the last one.
            if (index < lastPlayGames.size - 1) {
                content.append("，")
            }
        }
        return content.toString()
    }

    private fun switchBizLog(
        result: Boolean,
        errorCode: String = "",
        errorMsg: String = ""
    ) {
        // Error fields are added only on failure; a successful switch is logged with an empty map.
        val extendsMap = mutableMapOf<String, String>()
        if (!result) {
            extendsMap["error_code"] = errorCode
            extendsMap["error_msg"] = errorMsg
        }
        MetaLogFactory.instance.createBizLog(
            key = "switch_account",
            action = "change",
            result = "result",
            success = result
        ).add(extendsMap)
            .commitToCustom()
    }

    fun changeLogin(loginRespDTO: LoginRespDTO?) {

        val loginStatTracker = LoginStatTracker.instance
        loginStatTracker.event(action = "login_begin", success = true, arg1 = "CHANGE_LOGIN")
            .report()

        // With a null argument, failure is reported at once and no coroutine is launched.
        if (loginRespDTO == null) {
            autoLoginLive.postValue(null)
            toastLive.postValue("登录失败")
            loginStatTracker.event(
                action = "login_end",
                errorCode = "USER_INFO_FAILED_LOCAL_RESULT_NULL",
                errorMsg = "客户端本地session为空",
                success = false,
                arg1 = "CHANGE_LOGIN"
            ).report()
            switchBizLog(
                false,
                "USER_INFO_FAILED_LOCAL_RESULT_NULL",
                "客户端本地session为空"
            )
            return
        }

        viewModelScope.launch {
            // isMigrate picks the service call; either one may return null.
            val response: ApiResponse<out ClientResultDTO<out LoginRespDTO>>? = if (!loginRespDTO.isMigrate) {
                mainLoginService.changeLogin(loginRespDTO)
            } else {
                mainLoginService.changeLoginMigrate(loginRespDTO)
            }
            // Both a success status and non-null data are needed; the else branch covers a null
            // response, a failed status or missing data.
            if (response.isSuccess() && response?.result()?.data != null) {
                val data = response.result()?.data as LoginRespDTO
                // Fields missing from userBasicInfo become empty strings rather than nulls.
                val accountHistory = AccountHistory().apply {
                    passportId = data.userBasicInfo?.passportId ?: ""
                    nickName = data.userBasicInfo?.nickName ?: ""
                    phoneNumber = data.userBasicInfo?.mobile ?: ""
                    headIconUrl = data.userBasicInfo?.avatar ?: ""
                }
                autoLoginLive.postValue(accountHistory)
                toastLive.postValue("登录成功")
                loginStatTracker.event(
                    action = "login_end",
                    success = true,
                    arg1 = "CHANGE_LOGIN",
                ).report()
                switchBizLog(
                    result = true
                )
            } else {
                autoLoginLive.postValue(null)
                // These fallback values are used when the response or its result is null.
                val errorCode = response?.result()?.code ?: "NONE_DATA_ERROR"
                val errorMsg = response?.result()?.msg ?: "接口返回数据为空"
                // Whether detail is appended depends on response.errorMsg(); the appended text is
                // the msg from result(), or its fallback.
                val toastMsg =
                    if (response?.errorMsg().isNullOrEmpty()) "登录失败" else "登录失败：${errorMsg}"
                loginStatTracker.event(
                    action = "login_end",
                    errorCode = errorCode,
                    errorMsg = errorMsg,
                    success = false,
                    arg1 = "CHANGE_LOGIN"
                ).report()
                switchBizLog(
                    result = false,
                    errorCode = errorCode,
                    errorMsg = errorMsg
                )

                // The toast is posted only after both failure reports have been sent.
                toastLive.postValue(toastMsg)
            }
        }
    }

    suspend fun testFlow() {
        // Emits 0, 1 and 2 in order; collecting with PrintingFlowCollector prints them back to
        // back as "012".
        val flow: Flow<Int> = flow {
            (0..2).forEach {
                emit(it)
            }
        }

        flow.collect(PrintingFlowCollector())
        val start = System.currentTimeMillis()
        val end = System.currentTimeMillis()
        print("cost time = ${end - start}")


    }

    fun getAccountHistory() {
        viewModelScope.launch {
            val loginSessions = SwitchAccountSessionUtils.instance.getLoginSessions()
            val accountHistories = ArrayList<AccountHistory>()
            // Read once before the loop; when there is no login ticket it is null, no entry is
            // moved to the front and the position stays -1.
            val curPassportId = MainLoginService.getInstance().loginTicket?.userBasicInfo?.passportId
            var curTicketHistoryPosition = -1
            loginSessions.forEach { loginSession ->
                val accountHistory = AccountHistory().apply {
                    passportId = loginSession.userBasicInfo?.passportId ?: ""
                    nickName = loginSession.userBasicInfo?.nickName ?: ""
                    phoneNumber = loginSession.userBasicInfo?.mobile ?: ""
                    headIconUrl = loginSession.userBasicInfo?.avatar ?: ""
                    // A migrated session on a device that supports migration uses the session's
                    // tips text as is; every other session gets text built by getPlayGameContent.
                    if (loginSession.isMigrate && DeviceUtil.isMigrateSupported()){
                        lastPlayGames=loginSession.tips
                    } else {
                        lastPlayGames = getPlayGameContent(loginSession.recentLoginGames)
                    }
                }
                // The matching account is inserted at index 0; if several sessions match, the last
                // one processed ends up first, and the reported position is still 0.
                if (curPassportId != null && accountHistory.passportId == curPassportId) {
                    accountHistories.add(0, accountHistory)
                    curTicketHistoryPosition = 0
                } else {
                    accountHistories.add(accountHistory)
                }
            }

            accountHistoryLive.postValue(Pair(accountHistories, curTicketHistoryPosition))
        }
    }

    /**
     * postValue lets this be called from any thread; when calls come quickly, LiveData may deliver
     * only the latest value.
     */
    fun showLoading(show: Boolean) {
        showLoadingLive.postValue(show)
    }
}
