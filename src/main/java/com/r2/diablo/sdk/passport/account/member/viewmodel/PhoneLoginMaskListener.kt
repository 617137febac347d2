/*
 * Receives the outcome of the phone number prefetch. On failure, it commits a get_mask_phone_end
 * stat with PRE_FETCH_MOBILE_ERROR and the reason. On success, it commits a success stat and hands
 * the phone info to loginPhoneInfoLive in the view model.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import androidx.lifecycle.viewModelScope
import com.mobile.auth.gatewayauth.OnLoginPhoneListener
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo
import com.r2.diablo.passport_stat.local.LoginStatTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PhoneLoginMaskListener(private val viewModel: MainLoginViewModel): OnLoginPhoneListener {

    override fun onGetFailed(reason: String?) {
        // 预取号失败回调
        LoginStatTracker.track("get_mask_phone_end", "PRE_FETCH_MOBILE_ERROR", reason ?: "", true,"N")
            .commit()
    }

    override fun onGetLoginPhone(loginPhoneInfo: LoginPhoneInfo?) {
        // 预取号成功回调
        LoginStatTracker.track("get_mask_phone_end", success = true, res = "Y").commit()
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            viewModel.loginPhoneInfoLive.postValue(loginPhoneInfo)
        }
    }
}
