/*
 * Runs the SMS step of phone login. sendSmsVerify logs a start event, then asks the repository for
 * a code inside viewModelScope. It reports the outcome as text on smsSendResultLive and as a
 * metrics event through smsBizLog. On success, the same coroutine runs a countdown that disables
 * the send button, publishes the remaining seconds, and then enables the button again. Public
 * read-only LiveData views wrap the private mutable holders.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.r2.diablo.passport_stat.local.LoginStatTracker
import com.r2.diablo.sdk.passport.account.core.ktx.isSuccess
import com.r2.diablo.sdk.passport.account.member.repository.LoginRepository
import metalog.MetaLogFactory
import response.ApiResponse
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PhoneLoginViewModel : ViewModel() {

    /**
     * The repository is built on first use, not when the ViewModel is created.
     */
    private val repositoryLazy: LoginRepository by lazy {
        LoginRepository()
    }

    private val repository: LoginRepository
        get() = repositoryLazy

    private val _smsCountdownTime = MutableLiveData<Int>()
    private val smsCountdownTimeLive: LiveData<Int> = _smsCountdownTime

    /**
     * Starts as true, so the button can be used before any code has been sent.
     */
    private val _smsBtnEnable = MutableLiveData<Boolean>().apply { value = true }
    private val smsBtnEnableLive: LiveData<Boolean> = _smsBtnEnable

    private val _smsSendResult = MutableLiveData<String>()
    val smsSendResultLive: MutableLiveData<String> = _smsSendResult

    private fun smsBizLog(result: Boolean, code: String = "", msg: String = "") {
        MetaLogFactory.createEvent("phonecode", "input_panel", "coderesult", result = result)
            .add(mutableMapOf<String, String>().apply {
                // Error fields are added only on failure, so a success event carries an empty map.
                if (!result) {
                    this["error_msg"] = msg
                    this["error_code"] = code
                }
            })
            .commitToCustom()
    }

    val smsBtnEnable: LiveData<Boolean> get() = smsBtnEnableLive
    val smsCountdownTime: LiveData<Int> get() = smsCountdownTimeLive

    fun sendSmsVerify(phoneNumber: String, areaCode: String) {
        LoginStatTracker.instance.event("login_begin", result = true, way = "SMS").commit()
        viewModelScope.launch {
            // The else branch handles any result that is not an ApiResponse, including null.
            when (val response = repository.sendSmsCode(phoneNumber, areaCode)) {
                is ApiResponse<*> -> {
                    if (response.isSuccess()) {
                        smsBizLog(true)
                        smsSendResultLive.postValue("发送成功")
                        // The countdown suspends this launched coroutine, so it stops when
                        // viewModelScope is cancelled.
                        starCountdown()
                    } else {
                        val code = response.data?.code
                        val message = response.data?.msg
                        smsBizLog(false,code.orEmpty(),message.orEmpty())
                        // The message is added after a colon only when it is not null or empty, so
                        // "limit" gives "发送短信失败:limit".
                        smsSendResultLive.postValue("发送短信失败${if (!message.isNullOrEmpty()) ":${message}" else ""}")
                    }
                }
                else -> {
                    smsBizLog(false, "SMS_FAILED_SERVER_RESULT_NULL","发送短信失败")
                    smsSendResultLive.postValue("发送短信失败")
                }
            }
        }
    }

    // Disables the SMS button and posts the remaining seconds once per second down to 0.
    private suspend fun starCountdown() {
        _smsBtnEnable.value = false
        // Loops 61 times, from 60 down to 0, waiting one second before each post, so the button
        // re-enables after about 61 seconds.
        for (time in SMS_COUNTDOWN_TIME downTo 0) {
            delay(1000)
            _smsCountdownTime.postValue(time)
        }
        _smsBtnEnable.value = true
    }

    companion object {
        const val SMS_COUNTDOWN_TIME = 60
    }
}
