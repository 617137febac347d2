package util

import com.mobile.auth.gatewayauth.model.LoginPhoneInfo

/** Whether two masked phone infos name the same number (null when either is missing). */
fun LoginPhoneInfo?.isSamePhone(other: LoginPhoneInfo?): Boolean? {
    if (this == null || other == null) return null
    return phoneNumber == other.phoneNumber && vendor == other.vendor
}
