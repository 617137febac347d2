/*
 * Shows the privacy settings page, with rows that open the real-person authorization revocation
 * web page, the system permission page and the privacy policy, and a personalised-recommendation
 * switch. The switch's starting state comes from the view model's saved value. If that value is
 * empty and the user is logged in, the state is read instead from the view model's state LiveData
 * while a loading view is shown. When a logged-out user toggles the switch, the new value is
 * stored in the view model and a cookie at once. When a logged-in user toggles it, the value is
 * first sent through the view model and is stored only if that call succeeds.
 */
package com.gallafen.mall.privacymanage.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import logging.AppLogger
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.api.ILegacyCookieService
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.privacymanage.viewmodel.RecommendViewModel
import com.gallafen.mall.ui.CommonActionBarComponent
import com.gallafen.mall.ui.SwitchView
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import router.PageRouter
import ib.PrivacyColors
import ib.PrivacyLayouts
import ib.PrivacyStrings
import ib.PrivacyViewIds

class PrivacyManageFragment : BaseBizRootViewFragment() {
    /**
     * Fragment-scoped view model shared by initView, which reads the state, and initListener,
     * which writes it.
     */
    private val mViewModel by viewModels<RecommendViewModel>()

    override fun onInitView(view: View) {
        initData()
        initView()
        initListener()
        loadComplete()
    }

    private fun initView() {
        requireView().findViewById<CommonActionBarComponent>(PrivacyViewIds.actionBar)?.setTitle("隐私设置")

        requireView().findViewById<RelativeLayout>(PrivacyViewIds.faceAuthRow).setOnClickListener {
            // The web page route receives url, title and refresh=false through this bundle.
            val iWebPage = PageRouter.webPage
            val bundle = Bundle()
            bundle.apply {
                putString("url", "https://market.m.taobao.com/app/msd/m-rpverify-privacy/index.html#/revoke-entry")
                putString("title", "实人信息授权撤回")
                putBoolean("refresh", false)
            }
            iWebPage.jumpTo(bundle)
            // Each row click sends a "click" event tagged with the row's Chinese button name and
            // the current spm.
            StatTracker.event("click")
                .param("btn_name_zh", "实人信息授权撤回")
                .withSpm(generateCurrentSpm(), this)
                .send()
        }
        requireView().findViewById<RelativeLayout>(PrivacyViewIds.permissionRow).setOnClickListener {
            val iSystemPermissionPage = PageRouter.systemPermissionPage
            iSystemPermissionPage.jumpTo()
            StatTracker.event("click")
                .param("btn_name_zh", "系统权限管理")
                .withSpm(generateCurrentSpm(), this)
                .send()
        }
        requireView().findViewById<RelativeLayout>(PrivacyViewIds.policyRow).setOnClickListener {
            Navigation.jumpTo(getString(PrivacyStrings.privacyPolicyPage), null)
            StatTracker.event("click")
                .param("btn_name_zh", "隐私政策")
                .withSpm(generateCurrentSpm(), this)
                .send()
        }
        // An empty saved state means no value is held locally; only then, and only for a logged-in
        // user, is the state fetched through the LiveData.
        var state = mViewModel.savedRecommendState
        if (TextUtils.isEmpty(state)) {
            val loginService = ServiceLocator.get<ILoginService>(ILoginService::class.java)
            // The method returns early here, so the switch stays hidden until the LiveData emits;
            // 1 means checked, and any other value means unchecked.
            if (loginService?.isLogin == true) {
                showLoading(true)
                mViewModel.state.observe(this) { state ->
                    showLoading(false)
                    requireView().findViewById<SwitchView>(PrivacyViewIds.recommendSwitch).isChecked = (state == 1)
                    requireView().findViewById<SwitchView>(PrivacyViewIds.recommendSwitch).visibility = View.VISIBLE
                }
                return
            }
        }
        // A logged-out user with no saved value sees the switch on by default; otherwise "1" shows
        // it checked and any other value, such as "0", shows it unchecked.
        if (TextUtils.isEmpty(state)) {
            requireView().findViewById<SwitchView>(PrivacyViewIds.recommendSwitch).isChecked = true
            requireView().findViewById<SwitchView>(PrivacyViewIds.recommendSwitch).visibility = View.VISIBLE
        } else {
            requireView().findViewById<SwitchView>(PrivacyViewIds.recommendSwitch).isChecked = (state == "1")
            requireView().findViewById<SwitchView>(PrivacyViewIds.recommendSwitch).visibility = View.VISIBLE
        }
    }

    /**
     * Switches the loading view between VISIBLE and GONE; initView and initListener both call it
     * around view model requests.
     */
    private fun showLoading(show: Boolean) {
        if (!show) {
            requireView().findViewById<View>(PrivacyViewIds.loadingView).visibility = View.GONE
        } else {
            requireView().findViewById<View>(PrivacyViewIds.loadingView).visibility = View.VISIBLE
        }
    }

    private fun initData() {

    }

    private fun initListener() {
        requireView().findViewById<SwitchView>(PrivacyViewIds.recommendSwitch).setOnCheckedChangedListener { checked ->
            val state = if (checked) "1" else "0"
            val loginService = ServiceLocator.get<ILoginService>(ILoginService::class.java)
            // When logged out, or when no login service is found, the value is saved in the view
            // model and the personalRecommend cookie with no request.
            if (loginService?.isLogin != true) {
                mViewModel.setRecommendState(state)
                val legacyCookieService = ServiceLocator.get<ILegacyCookieService>(ILegacyCookieService::class.java)
                legacyCookieService?.setCookie("personalRecommend", state)
            } else {
                showLoading(true)
                // The request payload names the switch and its new value, for example
                // switchName=personalRecommend and value=0 when the switch is turned off.
                val map = HashMap<String, String>().apply {
                    put("switchName", "personalRecommend")
                    put("value", state)
                }
                // The view model and the cookie are updated only after the view model reports
                // success, so a failed call leaves both as they were.
                mViewModel.setState(map).observe(this@PrivacyManageFragment, Observer {
                    showLoading(false)
                    if (it) {
                        val state = if (checked) "1" else "0"
                        mViewModel.setRecommendState(state)
                        val legacyCookieService = ServiceLocator.get<ILegacyCookieService>(ILegacyCookieService::class.java)
                        legacyCookieService?.setCookie("personalRecommend", state)
                    } else {
                        // Roll back the stored switch state without notifying the listener
                        requireView().findViewById<SwitchView>(PrivacyViewIds.recommendSwitch).checkedState = !checked
                        AppLogger.e("设置失败，请稍后再试")
                    }
                })
            }
            // The click event is sent right after the toggle, before any result comes back, with
            // the requested status.
            StatTracker.event("click")
                .param("status", state)
                .withSpm(generateCurrentSpm("reco_exit"), this)
                .send()
        }
    }

    override fun getBizLogPageName(): String {
        return "privacy_settings"
    }

    override fun getContentLayout(): Int {
        return PrivacyLayouts.manageContent
    }

    /**
     * Because isImmerse returns true, the action bar is the view used for the immersive layout.
     */
    override fun getCustomImmerseViewId(): Int {
        return PrivacyViewIds.actionBar
    }

    override fun getPageBgColor(): Int {
        return resources.getColor(PrivacyColors.pageBackground)
    }

    override fun isImmerse(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
