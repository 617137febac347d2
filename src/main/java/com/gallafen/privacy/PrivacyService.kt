/*
 * Holds app startup until the user accepts the privacy terms. checkPrivacyDialog either runs the
 * launch adapter's init and the caller's callback at once, or shows PrivacyCheckDialog and runs
 * both only when its completion lambda fires. Consent is read from the "key_user_privacy" entry in
 * key-value storage. An adapter must be set through setLaunchAdapter before the check for its init
 * to run.
 */
package com.gallafen.privacy

import android.app.Activity
import com.gallafen.privacy.api.IPrivacyService
import com.gallafen.privacy.api.LaunchAdapter
import com.gallafen.privacy.ui.PrivacyCheckDialog
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import environment.AppContext

/**
 * 隐私服务api实现
 *
 */
@ServiceRegister(serviceInterface = IPrivacyService::class)
class PrivacyService : IPrivacyService {

    private var launchAdapter: LaunchAdapter? = null

    override fun checkPrivacyDialog(activity: Activity?, check: () -> Unit) {
        // A null activity also takes this path, so startup proceeds without showing the dialog.
        if (!canShowPrivacy() || activity == null) {
            launchAdapter?.executeLaunchInit()
            check.invoke()
            return
        }
        // Returns without calling check, so a callback passed while the dialog is already open is
        // never run.
        if (PrivacyCheckDialog.isDialogShowing()) {
            // 弹窗已展示，但未同意
            return
        }

        PrivacyCheckDialog.showPrivacyDialog(activity) {
            launchAdapter?.executeLaunchInit()
            check.invoke()
        }
    }

    override fun canShowPrivacy(): Boolean {
        // The default of false makes this return true when the key has never been stored.
        return !AppContext.getInstance().getKeyValueStorage().get("key_user_privacy", false)
    }

    override fun setLaunchAdapter(adapter: LaunchAdapter?) {
        launchAdapter = adapter
    }
}
