package com.gallafen.mall.activity

import android.content.Intent
import android.os.Bundle
import com.gallafen.privacy.api.IPrivacyService
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import router.JymPageRouter

/**
 * The launcher activity and the host of every page. On a fresh start it asks for privacy consent
 * first; once given, it opens the home page and then the link the activity was started with.
 */
class MainHostActivity : BaseActivity() {

    private var homeOpened = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pages restored with the activity are shown again by the host.
        if (savedInstanceState != null) {
            homeOpened = true
            return
        }
        val privacy = ServiceLocator.getService(IPrivacyService::class.java)
        if (privacy == null) {
            openHome()
        } else {
            privacy.checkPrivacyDialog(this) { openHome() }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (homeOpened) intent.data?.let { Navigation.jumpTo(it.toString(), null) }
    }

    private fun openHome() {
        if (isFinishing) return
        homeOpened = true
        JymPageRouter.INDEX_PAGE.jumpTo(Bundle())
        intent?.data?.let { Navigation.jumpTo(it.toString(), null) }
    }
}
