/*
 * Answers whether a package is installed by asking the PackageManager for its info. A found
 * package gives true; a missing package or a null context gives false. The two named checks only
 * fix which package name is asked for.
 */
package com.r2.diablo.sdk.passport.account.base.utils

import android.content.Context
import android.content.pm.PackageManager

/** Whether the Alipay / Taobao client that third-party login pulls up is installed. */
object AppInstallUtils {
    const val PACKAGE_ALIPAY = "com.eg.android.AlipayGphone"
    const val PACKAGE_TAOBAO = "com.taobao.taobao"

    @JvmStatic
    fun isAppInstalled(context: Context?, packageName: String): Boolean {
        context ?: return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    @JvmStatic
    fun isAlipayInstalled(context: Context?): Boolean = isAppInstalled(context, PACKAGE_ALIPAY)

    @JvmStatic
    fun isTaobaoInstalled(context: Context?): Boolean = isAppInstalled(context, PACKAGE_TAOBAO)
}
