package com.gallafen.base.common

import android.content.pm.PackageManager
import environment.AppContext

/**
 * The app's earlier packages still installed on this device (an install that the current package
 * replaces): one entry per package in [oldPackages] that is installed, key "old_pkg_<package>",
 * value its version name. The request parameters carry them so the server can link the installs.
 */
object OldPkgInfoUtil {

    class OldPkgInfo(val key: String, val value: String)

    /** Package names the app was published under before; none is known to this build. */
    @JvmStatic
    val oldPackages: MutableList<String> = mutableListOf()

    @JvmStatic
    fun getOldPkgInfoList(): List<OldPkgInfo> {
        val pm = AppContext.getInstance().getContext()?.packageManager ?: return emptyList()
        return oldPackages.mapNotNull { pkg ->
            try {
                OldPkgInfo("old_pkg_$pkg", pm.getPackageInfo(pkg, 0).versionName ?: "")
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        }
    }
}
