package com.gallafen.upgrade.api

import android.app.Activity

/**
 * The app's upgrade check. [checkUpgrade] asks whether a newer version is out and, if so, offers it
 * on [activity]; [manual] is true when the user asked for the check (e.g. the About page), so that
 * "already the latest version" is also told. [callback] hears whether a newer version was found.
 */
interface IUpgradeService {

    fun checkUpgrade(activity: Activity?, callback: UpgradeCallback?, manual: Boolean)

    fun interface UpgradeCallback {
        fun onResult(hasNewVersion: Boolean)
    }
}
