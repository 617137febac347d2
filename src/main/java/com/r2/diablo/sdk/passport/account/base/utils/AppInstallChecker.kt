package com.r2.diablo.sdk.passport.account.base.utils

import android.content.Context

/** Install checks the oauth flow and the member bridge report (same answers as AppInstallUtils). */
object AppInstallChecker {
    @JvmStatic
    fun isAlipayInstalled(context: Context?): Boolean = AppInstallUtils.isAlipayInstalled(context)

    @JvmStatic
    fun isAliPayInstalled(context: Context?): Boolean = AppInstallUtils.isAlipayInstalled(context)

    @JvmStatic
    fun isTaobaoInstalled(context: Context?): Boolean = AppInstallUtils.isTaobaoInstalled(context)
}
