/*
 * Builds the agreement sentence shown for a list of licenses. It joins every display name into one
 * string and formats it into a string resource. It then makes each name in the result a clickable
 * ProtocolUrlSpan that carries that license's URL.
 */
package com.r2.diablo.sdk.passport.account.member.config

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import androidx.annotation.StringRes
import com.r2.diablo.sdk.passport.account.member.style.ProtocolUrlSpan

fun List<LicenseInfo>.getProtocolLicenseText(@StringRes protocolRes: Int, context: Context, isDialog: Boolean): SpannableString {
    // Names are joined with the Chinese enumeration comma, so entries A and B become "A、B". An
    // empty list yields an empty string.
    val licenseName = StringBuilder().apply {
        this@getProtocolLicenseText.forEachIndexed { index, licenseInfo ->
            if (index == 0) {
                append(licenseInfo.showName)
            } else {
                // 中文的顿号
                append("\u3001${licenseInfo.showName}")
            }
        }
    }
    // The resource must contain a format placeholder for the joined names.
    val time = context.getString(protocolRes, licenseName)
    val spannable = SpannableString(time)
    forEach {
        val showName = it.showName ?: ""
        // indexOf finds only the first occurrence of the name, so a repeated or overlapping name
        // has its span placed at that first match.
        val indexStart = time.indexOf(showName)
        spannable.setSpan(
            ProtocolUrlSpan(it.url, context, isDialog),
            indexStart,
            indexStart + (it.showName?.length ?: 0),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return spannable
}
