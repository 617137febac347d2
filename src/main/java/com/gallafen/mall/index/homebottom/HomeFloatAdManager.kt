/*
 * Keeps a SolreLorView in step with account state: a login notification hides it, and the
 * enableShow flag is copied to its enabled state. The constructor registers for both the login and
 * the logout actions. The owner must call destroy when it goes away, or this object stays
 * registered. The view may be null; then each step only updates the flag or does nothing.
 */
package com.gallafen.mall.index.homebottom

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import com.r2.diablo.arch.componnent.gundamx.core.Notification2
import app.solrelor.SolreLorView

class HomeFloatAdManager(private val homeLoginManager: SolreLorView?): INotify {
    var enableShow = true
        set(value) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "163466168")) {
                surgeon!!.`surgeon$dispatch`("163466168", arrayOf<Any?>(this, value))
                return
            }
            // The view's enabled state is set before the backing field, so the two match once the
            // setter returns; with a null view only the flag is stored.
            homeLoginManager?.setEnabled(value)
            field = value
        }
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "312693804")) {
                return surgeon!!.`surgeon$dispatch`("312693804", arrayOf<Any?>(this)) as Boolean
            }
            return field
        }

    init {
        GundamEnvironmentHolder.getInstance().getEnvironment().registerNotification("action_account_login", this)
        GundamEnvironmentHolder.getInstance().getEnvironment().registerNotification("action_account_logout", this)
    }

    /**
     * Removes both registrations made in init; it must be called once the owner is done with this
     * object.
     */
    fun destroy() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-1095358588")) {
            surgeon!!.`surgeon$dispatch`("-1095358588", arrayOf<Any?>(this))
            return
        }
        GundamEnvironmentHolder.getInstance().getEnvironment().unregisterNotification("action_account_login", this)
        GundamEnvironmentHolder.getInstance().getEnvironment().unregisterNotification("action_account_logout", this)
    }

    override fun onNotify(notification: Notification2?) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "916373433")) {
            surgeon!!.`surgeon$dispatch`("916373433", arrayOf<Any?>(this, notification))
            return
        }
        // Only the login action has a branch; logout, any other action or a null notification
        // changes nothing.
        when(notification?.action){
            "action_account_login" -> {
                homeLoginManager?.hide()
            }
        }
    }
    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
