/*
 * Shows the one-click login panel: it displays a phone number, lets the user request a login
 * token, and offers a switch to the phone-number login child. A click on the auth button first
 * logs a click event. It then goes through the parent-shared view model's protocol check before
 * showing loading and asking the local view model for a token. The token result is observed once
 * the view exists. It hides loading, then either logs the failure, shows a toast and switches to
 * phone login on a blank token, or passes the token to the parent view model's mobile auth login.
 * The phone text starts from the fragment argument and is replaced by the parent's phone info
 * LiveData.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.r2.diablo.arch.library.base.util.ToastUtil
import com.r2.diablo.sdk.passport.account.member.IdRes
import com.r2.diablo.sdk.passport.account.member.LayoutIds
import com.r2.diablo.sdk.passport.account.member.viewmodel.LoginType
import com.r2.diablo.sdk.passport.account.member.viewmodel.MainLoginViewModel
import com.r2.diablo.sdk.passport.account.member.viewmodel.MobileAuthLoginViewModel
import com.r2.diablo.sdk.tracker.TrackerUtils
import com.r2.diablo.sdk.tracker.annotation.PageName
import font.FontManager
import metalog.MetaLogFactory
import commonutil.ContextUtil

/**
 * 一键登录视图
 */
@PageName(MobileAuthLoginFragment.SPMB)
class MobileAuthLoginFragment : ChildFragment() {
    private var btnAuthLogin: TextView? = null
    private var btnGoPhoneLogin: TextView? = null

    // 与父 Fragment 共享的登录 ViewModel
    private val mainLoginViewModel: MainLoginViewModel by viewModels({ requireParentFragment() })

    /**
     * Scoped to this fragment only, so its token LiveData is separate from the parent-shared
     * state.
     */
    private val mobileAuthLoginViewModel: MobileAuthLoginViewModel by viewModels()

    companion object {
        const val TAG = "MobileAuthLoginFragment"
        const val ARG_PHONE_NUMBER = "arg_phone_number"
        const val SPMB = "oneclick"
    }

    /**
     * 埋点
     */
    private fun initBizTrackLog() {
        // 一键登录按钮曝光
        btnAuthLogin?.apply {
            // The exposure event is committed once each time the view is built, and only when the
            // button was found in the layout.
            MetaLogFactory.createMetaLog(
                "oneclick",
                "input_panel",
                "login_button").commitToWidgetExpose()
        }
        btnGoPhoneLogin?.apply {
            //分组埋点
            TrackerUtils.bindView(
                this,
                "input_panel"
            ).addParam("spmd", "other_phone")
        }
    }

    private fun initView(rootView: View) {
        btnGoPhoneLogin = rootView.findViewById<TextView>(IdRes.btnGoPhoneLogin).apply {
            setOnClickListener {
                mainLoginViewModel.showChildFragment(LoginFragmentTag.PHONE_LOGIN)
            }
        }

        // 一键登录按钮
        btnAuthLogin = rootView.findViewById<TextView>(IdRes.btnAuthLogin).apply {
            setOnClickListener {
                MetaLogFactory.createMetaLog(
                    "oneclick",
                    "input_panel",
                    "login_button",
                    okHintExt = mainLoginViewModel.protocolCheck.let {
                        if (it) {
                            "1"
                        } else {
                            "2"
                        }
                    }).commitToWidgetClick()
                // Loading and the token request run inside the callback given to
                // protocolCheckAction, so whether they happen is decided there. Loading switched
                // on here is switched off by the tokenLive observer.
                mainLoginViewModel.protocolCheckAction(loginType = "一键") {
                    mainLoginViewModel.showLoading(true)
                    mobileAuthLoginViewModel.getLoginToken()
                }
            }
        }

        // The argument may be missing, which leaves the text null until loginPhoneInfoLive
        // delivers a value.
        val phoneNumberStr = arguments?.getString(ARG_PHONE_NUMBER)
        var phoneTv = rootView.findViewById<TextView>(IdRes.tvPhone).apply {
            text = phoneNumberStr
            typeface = FontManager.getInstance().getTypeface()
        }
        // A null phoneInfo clears the displayed number rather than keeping the argument value.
        mainLoginViewModel.loginPhoneInfoLive.observe(viewLifecycleOwner, Observer { phoneInfo ->
            phoneTv.text = phoneInfo?.phoneNumber
        })
        // 初始化埋点
        initBizTrackLog()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflates with the themed context from ContextUtil instead of the incoming inflater's
        // context.
        val cloneInflater = inflater.cloneInContext(ContextUtil.getThemedContext(this))
        return cloneInflater.inflate(LayoutIds.fragmentMobileAuthLogin, container, false).apply {
            initView(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The token observer is registered after the view exists, so its callbacks follow the view
        // lifecycle.
        initViewModelObserver()
    }

    /**
     * 获取token回调
     */
    private fun initViewModelObserver() {
        mobileAuthLoginViewModel.tokenLive.observe(
            viewLifecycleOwner,
            Observer { tokenRet ->
                mainLoginViewModel.showLoading(false)
                // A null result and a blank token are both treated as failure.
                if (tokenRet?.token.isNullOrBlank()) {
                    mainLoginViewModel.loginBizLog(LoginType.MOBILE_AUTH, false, "-1", "token is null")
                    ToastUtil.showToast("一键登录失败，试试手机号登录吧～")
                    mainLoginViewModel.showChildFragment(LoginFragmentTag.PHONE_LOGIN)
                } else {
                    // The !! is safe to reach here because the blank check above already excludes
                    // a null tokenRet.
                    mainLoginViewModel.mobileAuthLogin(tokenRet!!.token, mainLoginViewModel.loginSceneType)
                }
            })
    }

    /**
     * Reports the switch-to-phone button as this child's bottom view; it is null until initView
     * has run.
     */
    override fun getLastBottomView(): View? {
        return btnGoPhoneLogin
    }

}
