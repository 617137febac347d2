package com.gallafen.upgrade

/**
 * The gateway's answer to an upgrade check: the newest version, its text, where its package is
 * (with the package's md5) and whether the upgrade is forced.
 */
class UpgradeInfo {
    var versionCode: Int = 0
    var versionName: String? = null
    var title: String? = null
    var content: String? = null
    var downloadUrl: String? = null
    var md5: String? = null
    var forceUpgrade: Boolean = false
}
