/*
 * Controls a login prompt layout on a page. It fills the tips text from the "login_tips" config
 * entry, starts login when the button is tapped, and shows or hides the layout based on login
 * state and an enabled flag. Each show and each click sends a stat event tagged with the page and
 * a stat point built from the page name.
 */
package app.solrelor

import android.view.View
import android.widget.TextView
import com.gallafen.base.common.TextUtil
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.login.api.UserLoginHelper
import environment.AppContext
import logging.AppLogger
import loginui.IdRes

class SolreLorView(private val layout: View, private val page: String) {
    private var enabled = true
    private var tipsView: TextView? = layout.findViewById(IdRes.tipsText)
    private var loginButton: View? = layout.findViewById(IdRes.loginButton)

    init {
        bindViews()
    }

    private fun bindViews() {
        val loginTips = AppContext.getInstance().getConfigStore().get("login_tips", "")

        AppLogger.debug("LOGIN_TIPS:%s", loginTips)
        // An empty config value leaves the layout's own tips text unchanged.
        if (TextUtil.isNotEmpty(loginTips)) {
            tipsView?.text = loginTips
        }

        loginButton?.setOnClickListener { onLoginClick(this, it) }
    }

    private fun onLoginClick(solreLorView: SolreLorView, view: View) {
        UserLoginHelper.login()
        StatTracker.clickEvent("click")
            .withPageInfo(solreLorView.page, solreLorView.getStatPoint(), "0", "0")
            .commit()
    }

    fun checkShowLogin() {
        AppLogger.debug("JYM_NEW_LOGIN: MainFragment checkShowLogin")
        if (UserLoginHelper.isSolreLorEnabled()) {
            // The layout is hidden when the user is logged in or the view is disabled. When the
            // feature check fails, visibility is not touched, so the layout keeps whatever state
            // it had.
            if (UserLoginHelper.isLogin() || !this.enabled) {
                hide()
                return
            }
            this.layout.visibility = View.VISIBLE
            StatTracker.showEvent("show")
                .withPageInfo(this.page, getStatPoint(), "", "")
                .commit()
        }
    }

    fun setEnabled(enable: Boolean) {
        this.enabled = enable
        checkShowLogin()
    }

    private fun getStatPoint(): String = "tanhao.${this.page}.register_floating.0"

    fun hide() {
        this.layout.visibility = View.GONE
    }
}
