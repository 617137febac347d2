/*
 * Builds a settings screen whose rows open the account, message, FAQ and about pages, and whose
 * logged-in-only rows follow the current login state. initView wires the click listeners and sets
 * row visibility, then updateLoginLayout refreshes the cached user detail through updateData.
 * Login and logout notifications, registered after the view is built, run updateLoginLayout again,
 * and onResume reloads the detail. mUserInfoDetail is cleared while logged out and filled
 * asynchronously while logged in. The receive-account row navigates only once that cache has been
 * filled.
 */
package com.gallafen.mall.settings

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import logging.AppLogger
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.ui.CommonActionBarComponent
import com.gallafen.mall.usercenter.api.IUserCenterService
import com.gallafen.mall.usercenter.api.model.UserInfoDetail
import com.gallafen.mall.utils.SpmUtils
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.Notification2
import route.Routers
import router.BasePageRouter

class SettingsFragment : BaseBizRootViewFragment() {

    /**
     * Filled by the success callback in updateData and cleared there when logged out; a null value
     * makes the receive-account tap reload instead of navigating.
     */
    private var mUserInfoDetail: UserInfoDetail? = null

    private fun initView(rootView: View?) {
        requireView().findViewById<TextView>(R.id.tv_version).text = "版本号v1.4.0"
        requireView().findViewById<LinearLayout>(R.id.ll_account_safe).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_receive_account).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_message).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_faq).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_about).setOnClickListener(this)
        // The row is shown only when the login service exists and reports false; a missing service
        // leaves the row's visibility unchanged.
        if (ServiceLocator.getService(ILoginService::class.java)?.isPassportDowngrade() == false) {
            requireView().findViewById<FrameLayout>(R.id.fl_switch_account).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.fl_switch_account)?.setOnClickListener(this)
        }
        // Comparing with true makes a missing login service count as logged out.
        updateLoginLayout(ServiceLocator.getService(ILoginService::class.java)?.isLogin() == true)
        requireView().findViewById<CommonActionBarComponent>(R.id.action_bar)?.setTitle("设置")
        loadComplete()
    }

    private fun registerNotify() {
        // These names must match the strings onNotify compares against, or the layout will not
        // follow login changes.
        getEnvironment()?.registerNotification("action_account_login", this)
        getEnvironment()?.registerNotification("action_account_logout", this)
    }


    /**
     * The block name is used both as the spm segment and as the btn_name argument of the click
     * event.
     */
    private fun stat(block: String) {
        StatTracker.newEvent("click").setSpm(generateCurrentSpm(block), this).addArg("btn_name", block)
            .commit()
    }

    // Loads the user detail while logged in; otherwise drops the cached one.
    private fun updateData() {
        // A missing login service is treated like a logged-out user, so the cache is dropped and
        // nothing is requested.
        if (ServiceLocator.getService(ILoginService::class.java)?.isLogin() != true) {
            mUserInfoDetail = null;
            return
        }
        // The request is bound to viewLifecycleOwner, and its result arrives later through the
        // onSuccess or onFail handlers.
        ServiceLocator.getService(IUserCenterService::class.java)?.getUserInfoDetail(viewLifecycleOwner) {
            onSuccess {
                // The result is cached even when it is null; the account label changes only when
                // both the detail and its alipayAccountView are non-null.
                this@SettingsFragment.mUserInfoDetail = it
                it?.let { detail ->
                    detail.alipayAccountView?.let { accountView ->
                        requireView().findViewById<TextView>(R.id.tv_alipay_account).text = accountView.toString()
                    }
                }
            }
            // On failure the previous cache value is kept and the error is only logged.
            onFail { code, msg ->
                logging.AppLogger.log("JYM_NEW_LOGIN: checkUserInfo failed:$code, $msg")
            }
        }
    }

    /**
     * Login shows the logout and login-area rows, and logout hides them along with switch-account.
     * Both paths end in updateData, so every login change reloads or clears the cached detail.
     */
    private fun updateLoginLayout(isLogin: Boolean) {
        if (isLogin) {
            requireView().findViewById<FrameLayout>(R.id.fl_logout).setOnClickListener(this)
            requireView().findViewById<FrameLayout>(R.id.fl_logout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_login_area).setOnClickListener(this)
            requireView().findViewById<LinearLayout>(R.id.ll_login_area).visibility = View.VISIBLE
            // This uses the same passport check as initView, so switch-account returns after a
            // re-login only in the non-downgrade case.
            if (ServiceLocator.getService(ILoginService::class.java)?.isPassportDowngrade() == false) {
                requireView().findViewById<FrameLayout>(R.id.fl_switch_account).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_login_area).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.fl_logout).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.fl_switch_account).visibility = View.GONE
        }
        updateData()
    }

    override fun getContentLayout(): Int = R.layout.fragment_settings

    override fun getPageBgColor(): Int = resources.getColor(R.color.settings_page_bg)

    override fun getCustomImmerseViewId(): Int = R.id.action_bar

    override fun isImmerse(): Boolean = true

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.feedback_entry -> {
                BasePageRouter.FEEDBACK_HISTORY_LIST.jumpTo()
            }
            R.id.ll_account_safe -> {
                stat("safe")
                ServiceLocator.getService(ILoginService::class.java)?.enterAccountAndSafe()
            }
            R.id.ll_receive_account -> {
                stat("areceive_account")
                // With no cached detail, the tap only starts a reload, and the user must tap again
                // after it arrives to navigate.
                if (mUserInfoDetail == null) {
                    updateData()
                } else {
                    // Opens the detail's incomeAccountUrl after SpmUtils.replaceSpm applies the
                    // current spm for this block.
                    Navigation.jumpTo(
                        SpmUtils.replaceSpm(
                            mUserInfoDetail?.incomeAccountUrl,
                            generateCurrentSpm("areceive_account")
                        ), null
                    )
                }
            }
            R.id.ll_message -> {
                stat("message")
                Routers.MESSAGE_HISTORY.jumpTo()
            }
            R.id.ll_faq -> {
                stat("faq")
                Routers.FAQ_LIST.jumpTo()
            }
            R.id.ll_about -> {
                stat("about")
                Routers.SETTINGS_ABOUT.jumpTo()
            }
            R.id.fl_logout -> {
                stat("logout")
                ServiceLocator.getService(ILoginService::class.java)?.logout({
                    AppLogger.e("登出成功")
                }, true)
            }
            R.id.fl_switch_account -> {
                ServiceLocator.getService(ILoginService::class.java)?.switchAccount()
            }
        }
    }

    /**
     * initView already calls updateData through updateLoginLayout, so opening the page requests
     * the detail twice.
     */
    override fun onInitView(view: View) {
        initView(view)
        registerNotify()
        updateData()
    }

    override fun onNotify(notification: Notification2?) {
        // Notification names other than these two are ignored.
        if (notification?.name == "action_account_login") {
            updateLoginLayout(true)
        } else if (notification?.name == "action_account_logout") {
            updateLoginLayout(false)
        }
    }

    override fun getBizLogPageName() = "settings"

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reloading on each resume picks up account changes made on pages opened from here.
     */
    override fun onResume() {
        super.onResume()
        updateData()
    }
}
