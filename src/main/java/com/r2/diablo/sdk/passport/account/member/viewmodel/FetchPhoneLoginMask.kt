/*
 * Starts a phone number prefetch with a 3000 timeout argument, reporting to
 * PhoneLoginMaskListener.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

/**
 * 获取手机号登录掩码
 */
suspend fun MainLoginViewModel.fetchPhoneLoginMask() {
    mobileAuthService.prefetchNumber(3000, PhoneLoginMaskListener(this@fetchPhoneLoginMask))
}
