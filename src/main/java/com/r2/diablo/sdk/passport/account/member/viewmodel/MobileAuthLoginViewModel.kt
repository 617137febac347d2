/*
 * Asks the operator SDK for a one-tap login token for the SIM's number and publishes the parsed
 * answer through tokenLive. getLoginToken installs a listener on the shared helper and then starts
 * the request. Each answer removes that listener before posting. A failure is also sent to the
 * stat tracker, and its token is cleared first.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.r2.diablo.passport_stat.local.LoginStatTracker
import com.r2.diablo.sdk.passport.account.base.log.PassportLog

/**
 * The one-tap login page's token request: asks the operator SDK for a login token of the SIM's
 * number and posts the answer (a failed answer carries no token).
 */
class MobileAuthLoginViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds the latest answer, or null when a failure could not be parsed; postValue may be called
     * from any thread.
     */
    val tokenLive = MutableLiveData<TokenRet?>()

    fun getLoginToken() {
        val helper = PhoneNumberAuthHelper.getInstance(getApplication())
        helper.setAuthListener(object : TokenResultListener {
            override fun onTokenSuccess(ret: String?) {
                // Removes the listener once it has answered, so the shared helper no longer holds
                // this view model.
                helper.setAuthListener(null)
                PassportLog.d("MobileAuthLoginViewModel getLoginToken success")
                tokenLive.postValue(TokenRet.fromJson(ret))
            }

            override fun onTokenFailed(ret: String?) {
                helper.setAuthListener(null)
                val tokenRet = TokenRet.fromJson(ret)
                LoginStatTracker.buildTracer("get_login_token", tokenRet?.code, tokenRet?.msg, false).send()
                // Observers see a failure either as a TokenRet without a token or as null.
                tokenLive.postValue(tokenRet?.apply { token = null })
            }
        })
        // Called only after the listener is set, so no answer is missed.
        helper.getLoginToken(getApplication(), TOKEN_TIMEOUT)
    }

    companion object {
        const val TOKEN_TIMEOUT = 5000
    }
}
