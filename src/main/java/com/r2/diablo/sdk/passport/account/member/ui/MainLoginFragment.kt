/*
 * Runs the main passport login screen. It inflates a themed layout, swaps child login fragments
 * inside IdRes.fragmentContainer, and reacts to MainLoginViewModel LiveData for loading, login
 * results, protocol text, the protocol dialog and the area-code sheet. Setup happens in three
 * steps: onCreate puts the scene type into the view model, onContainerView runs initView and then
 * the argument-driven third-party pull-up and the content margin, and onViewCreated configures the
 * header and toolbar. currShowFragmentTag is shared state: showFragment updates it, spmb derives
 * log values from it, and adjustPageDistance uses it to find the child to measure. ivIcon's bottom
 * margin and size are animated toward adjustHeight.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo
import com.r2.diablo.arch.library.base.util.DisplayUtils
import com.r2.diablo.arch.library.base.util.ToastUtil
import com.r2.diablo.passport_stat.local.LoginStatTracker
import com.r2.diablo.sdk.passport.account.base.ktx.getThemeColor
import com.r2.diablo.sdk.passport.account.base.utils.AppInstallUtils
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.core.ui.PassportBaseFragment
import com.r2.diablo.sdk.passport.account.member.DrawableIds
import com.r2.diablo.sdk.passport.account.member.DrawableRes2
import com.r2.diablo.sdk.passport.account.member.IdRes
import com.r2.diablo.sdk.passport.account.member.LayoutIds
import com.r2.diablo.sdk.passport.account.member.StringIds
import com.r2.diablo.sdk.passport.account.member.config.AccountConfigFetch
import com.r2.diablo.sdk.passport.account.member.config.getProtocolLicenseText
import com.r2.diablo.sdk.passport.account.member.entity.SecondPartyLogin
import com.r2.diablo.sdk.passport.account.member.entity.ThirdPartyLogin
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.service.MemberNotifyService
import com.r2.diablo.sdk.passport.account.member.style.AreaCodeBottomSheetDlg
import com.r2.diablo.sdk.passport.account.member.viewmodel.MainLoginViewModel
import com.r2.diablo.sdk.passport.container_abstract.config.LoginOpenConfig
import com.r2.diablo.sdk.tracker.annotation.TrackIgnore
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import com.gallafen.base.uikit.dialog.LoadingDialog
import density.DensityUtils
import commonutil.ContextUtil
import commonutil.DeviceUtil
import metalog.MetaLogFactory
import vg.OauthComponents
import kotlin.math.min

@TrackIgnore
class MainLoginFragment : PassportBaseFragment() {

    /**
     * Scoped to this fragment, so the child login fragments and the observers below all act on
     * this one view model instance.
     */
    internal val mainLoginViewModel: MainLoginViewModel by viewModels()

    /**
     * Holds the animation started by adjustPageDistance. It is cancelled and replaced on each run,
     * so two margin animations never write ivIcon's layout params at the same time.
     */
    private var set: AnimatorSet = AnimatorSet()
    private var rootView: ViewGroup? = null
    private var cbAgreement: AppCompatCheckBox? = null
    private var tvAgreement: AppCompatTextView? = null
    private var llThirdPartyLogin: LinearLayoutCompat? = null
    private var tvSecondPrompt: AppCompatTextView? = null
    var ivBizNameIcon: AppCompatImageView? = null
    private val loadingDialog: Dialog by lazy { createLoadingDialog() }
    private var protocolDialog: Dialog? = null
    /**
     * Target bottom margin for ivIcon when the keyboard is hidden. It is either the content margin
     * or, after adjustPageDistance finds too little room, spaceLackBottom. onContainerView sets it
     * again once the configured margin is applied, because this initial read happens at
     * construction.
     */
    private var adjustHeight = getContentMargin()
    /**
     * Set by the login-result observer and the OAuth listener before onBackPressed runs, so a
     * successful login does not send the cancel notification.
     */
    private var loginSuccess = false
    /**
     * Tag of the child fragment currently shown. showFragment hides the fragment under this tag
     * before showing the new one.
     */
    private var currShowFragmentTag: String? = null
    // 检查是否上拉第三方
    private var oauthPlatformConfig: PassportOauthInterface.OauthPlatformConfig? = null

    // 埋点用
    private var thirdLoginType: String = ""

    // 防止多次创建
    private val areaCodeBottomSheetDlg: AreaCodeBottomSheetDlg by lazy {
        // Created on first use, which is the first time the area-code LiveData emits true with a
        // non-empty country list.
        AreaCodeBottomSheetDlg(requireContext())
    }

    companion object {
        /**
         * TAG is not read by any code here. The two keys below are the argument names that
         * checkPullUpThirdPartyLogin reads.
         */
        private const val TAG = "MainLoginFragment"
        const val KEY_OAUTH_PLATFORM = "oauthPlatform"
        const val KEY_IS_AGREE = "isAgree"
    }
    /**
     * 校验当前第三方登录状态
     * 拉起第三方应用登录前需要将参数传递到当前页面，当前页面根据相关配置拉起相关登录
     */
    private fun checkPullUpThirdPartyLogin() {
        // Both values come from the fragment arguments. A missing platform gives an empty string,
        // which is passed to fromString, and a missing agree flag gives false.
        val oauthPlatform = bundleArguments.getString(KEY_OAUTH_PLATFORM,"")
        val isAgree = bundleArguments.getBoolean(KEY_IS_AGREE,false)
        oauthPlatformConfig = PassportOauthInterface.OauthPlatformConfig.fromString(oauthPlatform)
        // A null or PLATFORM_NONE config returns before touching the checkbox, so an ordinary
        // launch keeps the default agreement state.
        if (oauthPlatformConfig == null || oauthPlatformConfig == PassportOauthInterface.OauthPlatformConfig.PLATFORM_NONE) {
            return
        }

        // 按传入参数勾选协议
        cbAgreement?.isChecked = isAgree
        mainLoginViewModel.protocolCheck(isAgree)

        oauthPlatformConfig?.let { pullUpThirdPartyLogin(it) }
    }

    /**
     * Maps the shown child's tag to the value sent in log entries and in the OAuth arguments. For
     * example, PHONE_PASSWORD_LOGIN gives "phoneword", and a null or unknown tag gives an empty
     * string.
     */
    internal val spmb: String
        get() = when (currShowFragmentTag) {
            LoginFragmentTag.MOBILE_AUTH_LOGIN.tag -> {
                // 本机号码一键登录
                "oneclick"
            }
            LoginFragmentTag.PHONE_PASSWORD_LOGIN.tag -> {
                // 账号密码登录
                "phoneword"
            }
            LoginFragmentTag.PHONE_LOGIN.tag -> {
                // 手机号验证码登录
                "phonecode"
            }
            else -> {
                ""
            }
        }

    internal val spmc: String
        get() = "trip_panel"

    private val spmd: String
        get() = "result"


    /**
     * 在这里通过配置项设置第三方登录
     */
    private fun getThirdPartyLoginData(): MutableList<ThirdPartyLogin> {
        // Entries are added in a fixed order, "alipay" first and then "taobao", each only when its
        // config flag is on. With both flags off the list is empty and no icons are added.
        val data = mutableListOf<ThirdPartyLogin>()
        if (AccountConfigFetch.getInstance().isShowAlipayLogin()) {
            data.add(ThirdPartyLogin().apply {
                name = "支付宝"
                icon = DrawableRes2.iconAlipay
                loginType = "alipay"
            })
        }
        if (AccountConfigFetch.getInstance().isShowTaobaoLogin()) {
            data.add(ThirdPartyLogin().apply {
                name = "淘宝"
                icon = DrawableRes2.iconTaobao
                loginType = "taobao"
            })
        }
        return data
    }

    /**
     * 用于记录第三方登录的展示元素
     */
    private val thirdPartyViews = mutableListOf<View>()

    private fun getSecondPartyLoginData(): List<SecondPartyLogin> {
        // Returns the configured prompt list, or an empty list when the config holds null.
        return AccountConfigFetch.getInstance().secondPartyLoginPrompt ?: emptyList()
    }

    private fun initThirdPartyLogin(
        data: MutableList<ThirdPartyLogin>?
    ) {
        // Only the tracking list is cleared here. The views are appended to llThirdPartyLogin, so
        // each call adds more icons to the row.
        thirdPartyViews.clear()
        data?.forEach {
            val view = AppCompatImageView(requireContext())
            // An item without an icon still gets a clickable view, but with no drawable.
            it.icon?.let { iconResId ->
                view.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        view.resources,
                        iconResId, null
                    )
                )
            }
            val loginType = it.loginType ?: ""
            // A null loginType is stored as an empty string, so the exposure and click logs always
            // receive a string tag.
            view.tag = loginType
            thirdPartyViews.add(view)
            view.setOnClickListener { _ ->
                MetaLogFactory.build(spmb, spmc)
                    .add("button_name", loginType)
                    .add("type", if (mainLoginViewModel.protocolCheck) "1" else "2")
                    .commitToWidgetClick()
                // Any loginType other than "alipay" gets the second display name. The name is
                // passed with the action block to protocolCheckAction.
                val loginName = if (it.loginType == "alipay") "支付宝" else "淘宝"
                mainLoginViewModel.protocolCheckAction(false, loginName) {
                    when (it.loginType) {
                        "alipay" -> {
                            // Checks whether the client app is installed, and shows a toast and
                            // stops before the OAuth call when it is not.
                            if (!AppInstallUtils.isAlipayInstalled(context)) {
                                ToastUtil.show("您还没有安装支付宝客户端，请先下载和安装")
                                return@protocolCheckAction
                            }
                            pullUpThirdPartyLogin(PassportOauthInterface.OauthPlatformConfig.PLATFORM_ALIPAY)
                        }
                        "taobao" -> {
                            if (!AppInstallUtils.isTaobaoInstalled(context)) {
                                ToastUtil.show("您还没有安装淘宝客户端，请先下载和安装")
                                return@protocolCheckAction
                            }
                            pullUpThirdPartyLogin(PassportOauthInterface.OauthPlatformConfig.PLATFORM_TAOBAO)
                        }
                    }
                }
            }
            // Each icon is 36dp square with 17dp on both sides, so neighbouring icons are 34dp
            // apart.
            llThirdPartyLogin?.addView(view,
                LinearLayoutCompat.LayoutParams(
                    DisplayUtils.dp2px(
                        requireContext(), 36f),
                    DisplayUtils.dp2px(
                        requireContext(), 36f))
                    .apply {
                    marginEnd = DisplayUtils.dp2px(
                        requireContext(), 17f)
                    marginStart = DisplayUtils.dp2px(
                        requireContext(), 17f)
                })
        }
    }

    private fun initView(root: View, wrapperContext: ContextThemeWrapper) {

        llThirdPartyLogin = root.findViewById(IdRes.llThirdPartyLogin)
        cbAgreement = root.findViewById(IdRes.cbAgreement)
        tvAgreement = root.findViewById(IdRes.tvAgreement)
        ivBizNameIcon = root.findViewById(IdRes.ivBizNameIcon)
        tvSecondPrompt = root.findViewById(IdRes.tvSecondPrompt)

        // Third-party icons are built before observeViewModel runs, so thirdPartyViews is already
        // filled when the first showFragment adds a child and sends the exposure logs.
        initThirdPartyLogin(getThirdPartyLoginData())

        // User taps pass false as the second argument, while the programmatic paths (argument
        // pull-up and the protocol dialog) call the one-argument form.
        cbAgreement?.setOnCheckedChangeListener { _, isChecked ->
            mainLoginViewModel.protocolCheck(isChecked, false)
        }

        val loginOpenConfig: LoginOpenConfig? =  PassportEntry.getContainerAdapter().loginOpenConfig ?: null
        val defaultDrawable = when {
            // A null config or a checkBoxDrawableRes of 0 falls back to the device style. Primary
            // style is checked before secondary, and the plain default is used when neither
            // applies.
            loginOpenConfig == null || loginOpenConfig.checkBoxDrawableRes == 0 -> {
                when {
                    DeviceUtil.isPrimaryStyle() -> {
                        ContextCompat.getDrawable(wrapperContext, DrawableIds.checkboxStylePrimary)
                    }
                    DeviceUtil.isSecondaryStyle() -> {
                        ContextCompat.getDrawable(wrapperContext, DrawableIds.checkboxStyleSecondary)
                    }
                    else -> {
                        ContextCompat.getDrawable(wrapperContext, DrawableIds.checkboxDefault)
                    }
                }
            }
            else -> {
                ContextCompat.getDrawable(wrapperContext, loginOpenConfig.checkBoxDrawableRes)
            }
        }
        // Prompt names are joined with two spaces, a bar and two spaces, so entries "A" and "B"
        // become "A  |  B". A null or empty result leaves tvSecondPrompt with its layout text.
        val thirdPartyLoginPrompt =  AccountConfigFetch.getInstance().secondPartyLoginPrompt?.map {
            it.name
        }?.joinToString("  |  ")

        if (!thirdPartyLoginPrompt.isNullOrEmpty()) {
            tvSecondPrompt?.text = thirdPartyLoginPrompt
        }

        cbAgreement?.buttonDrawable = defaultDrawable

        // Chooses and shows the first child fragment, and registers every LiveData observer
        // against viewLifecycleOwner.
        observeViewModel()

        // Posted so the orientation branch runs after layout. adjustPageDistance reads window
        // positions, which are only meaningful once views are measured.
        root.post {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏不展示CB、协议和第三方登录
                cbAgreement?.visibility = View.GONE
                tvAgreement?.visibility = View.GONE
                llThirdPartyLogin?.visibility = View.GONE
            } else {
                cbAgreement?.visibility = View.VISIBLE
                tvAgreement?.visibility = View.VISIBLE
                llThirdPartyLogin?.visibility = View.VISIBLE
                adjustPageDistance()
            }
        }
    }

    private fun observeViewModel() {
        // 当前页面显示
        if (mainLoginViewModel.getPhoneLoginMask() != null) {
            currShowFragmentTag = LoginFragmentTag.MOBILE_AUTH_LOGIN.tag
            mainLoginViewModel.showChildFragment(LoginFragmentTag.MOBILE_AUTH_LOGIN)
        } else {
            currShowFragmentTag = LoginFragmentTag.PHONE_LOGIN.tag
            mainLoginViewModel.showChildFragment(LoginFragmentTag.PHONE_LOGIN)
        }

        // 这里对应了MainLoginFragment的页面跳转
        mainLoginViewModel.showChildFragmentLive.observe(viewLifecycleOwner) {
            when (it) {
                LoginFragmentTag.MOBILE_AUTH_LOGIN -> {
                    // May be null, in which case the mobile auth fragment receives a null phone
                    // number argument.
                    val phoneLoginInfo = mainLoginViewModel.loginPhoneInfoLive.value
                    showMobileAuthFragment(phoneLoginInfo)
                }
                LoginFragmentTag.PHONE_LOGIN -> {
                    showPhoneLoginFragment()
                }
                LoginFragmentTag.PHONE_PASSWORD_LOGIN -> {
                    showPhonePasswordLoginFragment()
                }
                else -> showPhoneLoginFragment()
            }
        }
        // 二次开发通过ViewModel获取协议内容
        mainLoginViewModel.mobileProtocolLive.observe(viewLifecycleOwner) { liceness ->
            val spannableString = liceness?.getProtocolLicenseText(StringIds.protocolAgreementContent,
                context = requireContext(), isDialog = false)
            // Null or empty protocol text hides both the agreement checkbox and its text.
            if ((spannableString == null) || (spannableString.isEmpty())) {
                tvAgreement?.visibility = View.GONE
                cbAgreement?.visibility = View.GONE
            } else {
                tvAgreement?.visibility = View.VISIBLE
                cbAgreement?.visibility = View.VISIBLE
                tvAgreement?.text = spannableString
                // LinkMovementMethod makes the link spans in the protocol text clickable. The
                // transparent highlight color stops a colored background from showing on tap.
                tvAgreement?.movementMethod = LinkMovementMethod.getInstance()
                tvAgreement?.highlightColor =
                    ResourcesCompat.getColor(resources, android.R.color.transparent, null)
            }
        }

        // 二次开发协议弹窗通过ViewModel获取协议内容
        mainLoginViewModel.showProtocolDialogLive.observe(viewLifecycleOwner) {
            // Emits a pair: first chooses between the mobile-auth protocol and the general
            // protocol, and second is the login type recorded in the dialog logs.
            showProtocolDialog(it.first, it.second)
        }

        // 展示和关闭Loading
        mainLoginViewModel.showLoadingLive.observe(viewLifecycleOwner) {
            if (it) {
                // The first true value builds the lazy LoadingDialog. Later values reuse the same
                // instance.
                loadingDialog.show()
            } else {
                loadingDialog.dismiss()
            }
        }

        // 登录操作提示语，登录成功自动返回
        mainLoginViewModel.loginResultLive.observe(viewLifecycleOwner) {
            ToastUtil.show(it?.message)
            // A null result counts as failure. Only a success closes the screen, through
            // onBackPressed with loginSuccess already true.
            loginSuccess = it?.isSuccess ?: false
            if (loginSuccess) {
                onBackPressed()
            }
        }
        // 展示选择国际区号Dialog
        mainLoginViewModel.showAreaCodeDialogLive.observe(viewLifecycleOwner) {
            if (it) {
                // Stops without showing anything when the service returns a null or empty list.
                val countryCodes = MainLoginService.getInstance().getCountryCodes().takeIf { countryCodes ->
                    !countryCodes.isNullOrEmpty()
                } ?: return@observe
                // Checked against isShowing so repeated true emissions do not reload data or send
                // duplicate exposure logs while the sheet is open.
                if (!areaCodeBottomSheetDlg.isShowing) {
                    areaCodeBottomSheetDlg.setData(countryCodes)
                    areaCodeBottomSheetDlg.show()
                    MetaLogFactory.build("getcode_panel", "page").commitToWidgetExpose()
                }
            }
        }
    }

    /**
     * 需要上拉第三方登录的时候，拉起第三方登录
     */
    internal fun pullUpThirdPartyLogin(platform: PassportOauthInterface.OauthPlatformConfig) {
        if (platform == PassportOauthInterface.OauthPlatformConfig.PLATFORM_NONE) {
            return
        }

        // Only PLATFORM_TAOBAO maps to "taobao". Every other platform that gets this far is logged
        // as "alipay".
        val oauthPlatformName = if (platform == PassportOauthInterface.OauthPlatformConfig.PLATFORM_TAOBAO) {
            "taobao"
        } else {
            "alipay"
        }
        // When no OAuth service is available the call does nothing: no log, no toast and no state
        // change.
        OauthComponents.getOauthService()?.let { oauthService ->
            val args = Bundle().apply {
                putString("spmb", spmb)
                // Passes the scene type stored in onCreate, which defaults to 1 when the argument
                // is missing.
                putInt("scene_type", mainLoginViewModel.loginSceneType)
            }
            oauthService.thirdPartyLogin(platform, args, object : PassportOauthInterface.ThirdPartyLoginListener {
                override fun onSuccess() {
                    MetaLogFactory.build(spmb, spmc, spmd, loginType = oauthPlatformName, loginResult = true).commitToCustom()
                    // Set before onBackPressed so the back handling skips the cancel notification.
                    loginSuccess = true
                    onBackPressed()
                }

                override fun onFail(code: String, msg: String) {
                    loginSuccess = false
                    // An empty msg shows only the failure text. Otherwise msg is appended after a
                    // colon. The raw code and msg also go into the log entry.
                    val message = if(msg.isEmpty()){
                        "登录失败"
                    } else {
                        "登录失败：$msg"
                    }
                    MetaLogFactory.build(spmb, spmc, spmd, loginType = oauthPlatformName, loginResult = false).add(
                        mutableMapOf<String, String>().apply {
                            put("error_code", code)
                            put("error_msg", msg)
                        }
                    ).commitToCustom()
                    // 默认配置Toast展示
                    ToastUtil.show(message)
                }
            })
        }
    }

    private fun adjustPageDistance() {
        // Stops when no child is shown, or when the child is not a ChildFragment, since only that
        // type provides getLastBottomView.
        val fragmentTag = currShowFragmentTag ?: return
        val fragment = childFragmentManager.findFragmentByTag(fragmentTag)
        if (fragment !is ChildFragment) return
        val loginOpenConfig: LoginOpenConfig? =  PassportEntry.getContainerAdapter().loginOpenConfig ?: null

        fragment.getLastBottomView()?.let {
            val pos1 = IntArray(2)
            val pos2 = IntArray(2)
            val pos3 = IntArray(2)
            val pos4 = IntArray(2)
            it.getLocationInWindow(pos1)
            llThirdPartyLogin?.getLocationInWindow(pos2)
            // pos1[1] becomes the window y of the bottom edge of the child's last view, and
            // pos2[1] is the top of the third-party row. Work only starts once that bottom comes
            // within 66dp of the row.
            pos1[1] += it.getHeight()
            if (pos1[1] >= pos2[1] - DensityUtils.dp2px(66f)) {
                toolBar?.getLocationInWindow(pos3)
                pos3[1] += toolBar?.height ?: 0
                ivIcon?.getLocationInWindow(pos4)
                val topBarBottom = pos3[1]
                val titleIconTop = pos4[1]
                val lp = ivIcon?.layoutParams as? ConstraintLayout.LayoutParams
                // Worked example, taking one dp as one pixel: a bottom of 1000 and a row top of
                // 950 give spaceLackBottom 1000-950+60=110. With the icon top at 200, the toolbar
                // bottom at 100 and a content margin of 20, spaceLackTop is 110-(200-100+20)=-10.
                val spaceLackBottom = pos1[1] - pos2[1] + DensityUtils.dp2px(60f)
                val spaceLackTop = spaceLackBottom - (titleIconTop - topBarBottom + getContentMargin())
                set.cancel()
                set = AnimatorSet()
                set.duration = 200
                val animateSet = mutableListOf<Animator>()
                // Continuing the example, -10+20=10>0, so adjustHeight becomes 110. With a bottom
                // of 900 instead, spaceLackBottom is 10 and spaceLackTop is -110, and -90 fails
                // this test, so the margin returns to the content margin.
                if (spaceLackTop + getContentMargin() > 0) {
                    adjustHeight = spaceLackBottom
                    // In the same example, with an icon height of 170, scale is 1-(-10/170)≈1.059.
                    // 170×1.059 gives 180, and the min caps it at the configured icon height (170
                    // by default), so the size stays 170.
                    val scale =
                        1 - (spaceLackTop / (ivIcon?.height ?: 0).toFloat())
                    val widthAnimateScale = ValueAnimator.ofInt(
                        (lp?.width) ?: 0,
                        min(
                            (((lp?.width) ?: 0) * scale).toInt(),
                            DensityUtils.dp2px(loginOpenConfig?.loginIconHeight ?: 170f)
                        )
                    )
                    widthAnimateScale.addUpdateListener { animator ->
                        (animator.animatedValue as? Int)?.let { newValue ->
                            lp?.width = newValue
                            lp?.height = newValue
                            ivIcon?.layoutParams = lp
                        }
                    }
                    animateSet.add(widthAnimateScale)
                } else {
                    adjustHeight = getContentMargin()
                }

                // Always animates the bottom margin from its current value to adjustHeight,
                // together with the resize when one was added, over the 200ms set duration.
                val animator = ValueAnimator.ofInt(
                    (lp?.bottomMargin ?: 0), adjustHeight
                )
                animator.addUpdateListener {
                    (it.animatedValue as? Int)?.let {
                        lp?.bottomMargin = it
                        ivIcon?.layoutParams = lp
                    }
                }
                animateSet.add(animator)
                set.playTogether(animateSet)
                set.start()
            }
        }
    }
    private fun resetView() {
        val loginOpenConfig: LoginOpenConfig? =  PassportEntry.getContainerAdapter().loginOpenConfig ?: null

        // Restores the margin and the icon size right away, without animation, to the configured
        // margin and the configured icon height (170dp when unset). It also resets adjustHeight,
        // so a later keyboard-hide animation returns to the plain margin.
        adjustHeight = getContentMargin()
        val lp = ivIcon?.layoutParams as? ConstraintLayout.LayoutParams
                lp?.bottomMargin = getContentMargin()
                lp?.width =  loginOpenConfig?.loginIconHeight?.let {
                    DensityUtils.dp2px(it)
                } ?: run {
                    DensityUtils.dp2px(170f)
                }
                lp?.height =  loginOpenConfig?.loginIconHeight?.let {
                    DensityUtils.dp2px(it)
                } ?: run {
                    DensityUtils.dp2px(170f)
                }
                ivIcon?.layoutParams = lp
    }

    private fun setKeyboardHeightListener(fragment: ChildFragment) {

        fragment.getKeyboardControlView()?.let { listenedView ->
            ViewCompat.setOnApplyWindowInsetsListener(listenedView) { view, insets ->
                // 如果当前展示忘记密码，这里不做高度调整
                if (fragment.isOpenForgotPage()) return@setOnApplyWindowInsetsListener insets

                val isIMEV = insets.isVisible(WindowInsetsCompat.Type.ime())
                val lp = ivIcon?.layoutParams as? ConstraintLayout.LayoutParams
                // When the keyboard is hidden, the margin animates back to adjustHeight over 200ms
                // and the child is told through onHideKeyBoard.
                if (!isIMEV) {
                    val animator = ValueAnimator.ofInt(lp?.bottomMargin ?: 0, adjustHeight)
                    animator.addUpdateListener { anim ->
                        (anim.animatedValue as? Int)?.let {
                            lp?.bottomMargin = it
                            ivIcon?.layoutParams = lp
                        }
                    }
                    animator.duration = 200
                    animator.start()
                    fragment.onHideKeyBoard()
                    return@setOnApplyWindowInsetsListener insets
                }
                val imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                val position = IntArray(2)
                listenedView.getLocationInWindow(position)
                val fragmentViewBottom = position[1] + listenedView.height
                val rootViewHeight = listenedView.rootView.height
                // The overlap is how far the listened view's bottom would sit below the root once
                // the keyboard is counted. For example, a bottom of 1500, a keyboard of 800 and a
                // root of 2000 give 300. The value is floored at 0, so a view that still fits
                // leaves the margin unchanged.
                val delta = if (imeHeight > 0) (fragmentViewBottom + imeHeight - rootViewHeight).coerceAtLeast(0) else 0
                if (delta > 0) {
                    val animator = ValueAnimator.ofInt(
                        (lp?.bottomMargin ?: 0),
                        (adjustHeight + delta + DensityUtils.dp2px(58f)) - getContentMargin()
                    )
                    animator.duration = 200
                    animator.addUpdateListener { anim ->
                        (anim.animatedValue as? Int)?.let {
                            lp?.bottomMargin = it
                            ivIcon?.layoutParams = lp
                        }
                    }
                    animator.start()
                }
                // The same insets are returned in every branch.
                insets
            }
        }
    }

    /**
     * 创建或更换fragment
     */
    private fun showFragment(tag: String, initFragment: () -> Fragment) {
        val transaction = childFragmentManager.beginTransaction()
        // Hides the previously shown child in the same transaction that adds or shows the new one,
        // so only one child is visible after the commit.
        currShowFragmentTag?.let {
            val currentFragment = childFragmentManager.findFragmentByTag(it)
            currentFragment?.let {
                transaction.hide(it)
            }
        }

        val child = childFragmentManager.findFragmentByTag(tag)
        // Updated before the commit, so spmb in the exposure logs below already reports the new
        // child.
        currShowFragmentTag = tag
        // initFragment is only invoked when no fragment with this tag exists. Otherwise the
        // existing instance is shown, keeping its state, and no exposure logs are sent.
        if (child == null) {
            transaction.add(
                IdRes.fragmentContainer,
                initFragment.invoke(), tag
            )

            // 这是展示的埋点
            thirdPartyViews.forEach {
                MetaLogFactory.build(spmb, spmc)
                    .add("button_name", it.tag as? String ?: "")
                    .commitToWidgetExpose()
            }
        } else {
            transaction.show(child)
        }
        transaction.commit()
    }

    /**
     * 底部手机号登陆展示Fragment
     */
    private fun showPhoneLoginFragment() {
        // A new instance is created on every call, but showFragment only uses it when no
        // PHONE_LOGIN fragment exists yet. Its view-created callback attaches the keyboard inset
        // listener to the child.
        val fragment = PhoneLoginFragment()
        fragment.setOnViewCreateListener { child ->
            setKeyboardHeightListener(child)
        }
        showFragment(LoginFragmentTag.PHONE_LOGIN.tag) {
            fragment
        }
    }

    /**
     * 底部手机号，密码登陆展示Fragment
     */
    private fun showPhonePasswordLoginFragment() {
        // Same pattern as the phone code fragment. The keyboard listener is attached only when
        // this new instance is actually added and creates its view.
        val fragment = PasswordLoginFragment()
        fragment.setOnViewCreateListener { child ->
            setKeyboardHeightListener(child)
        }
        showFragment(LoginFragmentTag.PHONE_PASSWORD_LOGIN.tag) {
            fragment
        }
    }

    /**
     * 用于展示API配置的协议弹框，包括日志
     */
    private fun showProtocolDialog(isShowMobileAuthLicense: Boolean, loginType: String) {
        // true uses the mobile-auth protocol value and false uses the general protocol value,
        // whichever each LiveData holds at this moment.
        val licenseInfo = if (isShowMobileAuthLicense) {
            mainLoginViewModel.mobileProtocolLive.value
        } else {
            mainLoginViewModel.protocolLive.value
        }
        val protocol = licenseInfo?.getProtocolLicenseText(
            StringIds.protocolDialogContent,
            context = requireContext(), isDialog = true
        )
        // Stored in a field because the button listeners are created once with the dialog. They
        // read this field at click time, so a reused dialog logs the latest login type.
        thirdLoginType = loginType
        MetaLogFactory.build("agreement", "page").add(
            mutableMapOf<String, String>().apply {
                put("login_type", thirdLoginType)
            }
        ).commitToWidgetExpose()
        // After the first time, the dialog is reused: only the content text is replaced, and the
        // listeners and title set at creation stay.
        if (protocolDialog != null) {
            val tvPrompt = protocolDialog?.findViewById<TextView>(IdRes.tvProtocolContent)
            tvPrompt?.text = protocol
            protocolDialog?.show()
            return
        }
        val wrapperContext = ContextUtil.getThemedContext(this)
        protocolDialog = Dialog(wrapperContext)
        protocolDialog?.let { dialog ->
            dialog.setContentView(LayoutIds.dialogProtocol)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val tvTitle = dialog.findViewById<TextView>(IdRes.tvProtocolTitle)
            val tvPrompt = dialog.findViewById<TextView>(IdRes.tvProtocolContent)
            // The view found under tvProtocolConfirm is held as tvCancel. Tapping it ticks the
            // checkbox, tells the view model the protocol is checked, and logs a confirm button
            // name.
            val tvCancel = dialog.findViewById<TextView>(IdRes.tvProtocolConfirm)
            val tvAgree = dialog.findViewById<TextView>(IdRes.tvProtocolCancel)
            tvTitle?.text = wrapperContext.resources.getText(StringIds.protocolDialogTitle)
            tvCancel?.setTextColor(getThemeColor(wrapperContext))
            tvPrompt?.text = protocol
            tvPrompt?.movementMethod = LinkMovementMethod.getInstance()
            tvPrompt?.highlightColor =
                ResourcesCompat.getColor(resources, android.R.color.transparent, null)
            tvCancel?.setOnClickListener {
                cbAgreement?.isChecked = true
                mainLoginViewModel.protocolCheck(true)
                MetaLogFactory.build("agreement", "btn").add(
                    mutableMapOf<String, String>().apply {
                        put("login_type", thirdLoginType)
                        put("button_name", "确认")
                    }
                ).commitToWidgetClick()
                dialog.dismiss()
            }
            // The view found under tvProtocolCancel is held as tvAgree. Tapping it only logs a
            // cancel button name and dismisses, leaving the agreement state unchanged.
            tvAgree?.setOnClickListener {
                MetaLogFactory.build("agreement", "btn").add(
                    mutableMapOf<String, String>().apply {
                        put("login_type", thirdLoginType)
                        put("button_name", "取消")
                    }
                ).commitToWidgetClick()
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    override fun onBackPressed(): Boolean {
        // Leaving without a recorded success reports a cancel with the back-press reason before
        // the base class handles the back action.
        if (!loginSuccess) {
            MemberNotifyService.getInstance().onLoginCancel("ACTION_BACK_PRESSED")
        }
        return super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Portrait is detected from the configuration's orientation. In portrait the icon size and
        // margin are restored, the agreement row and third-party row are shown again, and the
        // distance check is posted so it reads positions only after the new layout. In landscape
        // the rows are hidden.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            resetView()
            cbAgreement?.visibility = View.VISIBLE
            tvAgreement?.visibility = View.VISIBLE
            llThirdPartyLogin?.visibility = View.VISIBLE
            view?.post {
                adjustPageDistance()
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            cbAgreement?.visibility = View.GONE
            tvAgreement?.visibility = View.GONE
            llThirdPartyLogin?.visibility = View.GONE
        }
    }

    private fun createLoadingDialog(): Dialog {
        // Built lazily through the loadingDialog property with the themed context, so it uses the
        // same theme as the inflated layout.
        return LoadingDialog(ContextUtil.getThemedContext(this))
    }

    private fun showMobileAuthFragment(phoneInfo: LoginPhoneInfo?) {
        // The mobile auth fragment is only built when none exists under its tag. The phone number
        // goes in under "arg_phone_number" and may be null.
        showFragment(LoginFragmentTag.MOBILE_AUTH_LOGIN.tag) {
            MobileAuthLoginFragment().apply {
                val args = Bundle().apply {
                    putString("arg_phone_number", phoneInfo?.phoneNumber)
                }
                this.arguments = args
            }
        }
    }

    override fun onContainerView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated with a themed clone of the inflater. The same themed context is
        // given to initView for the checkbox drawables.
        val wrapperContext = ContextUtil.getThemedContext(this)
        val rootView = inflater.cloneInContext(wrapperContext)
            .inflate(LayoutIds.fragmentMainLogin, container, false)
        initView(rootView, wrapperContext)
        // Must follow initView, since it ticks cbAgreement and may start the OAuth flow, which
        // reads spmb from the child chosen in observeViewModel.
        checkPullUpThirdPartyLogin()
        this.rootView = rootView as? ViewGroup
        val loginOpenConfig: LoginOpenConfig? =  PassportEntry.getContainerAdapter().loginOpenConfig ?: null
        // A configured icon bottom margin (in dp) replaces the content margin. adjustHeight is
        // then read again so every later animation targets that value.
        loginOpenConfig?.loginIconMarginBottom?.let {
            val contentBottom = DensityUtils.dp2px(it)
            setContentMargin(contentBottom)
        }
        adjustHeight = getContentMargin()
        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The scene type defaults to 1 and is stored in the view model before any view exists, for
        // later use in the OAuth arguments.
        val sceneType = bundleArguments.getInt("scene_type", 1)
        mainLoginViewModel.loginSceneType = sceneType
        LoginStatTracker.build("login_page", immediately = true).send()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 设置键盘顶起页面
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val loginOpenConfig: LoginOpenConfig? =  PassportEntry.getContainerAdapter().loginOpenConfig ?: null
        // Cleared on each view creation, so a new view starts with cancel reporting active until a
        // login succeeds.
        loginSuccess = false
        init {
            setBackgroundColor(android.R.color.white)
            setShowHeader(true)
            header {
                // A loginBg of 0 or a missing config falls back to a white header background.
                if (loginOpenConfig != null && loginOpenConfig.loginBg != 0) {
                    setBackgroundRes(loginOpenConfig.loginBg)
                } else {
                    setBackgroundColor(android.R.color.white)
                }
                // The 170 default matches the size used by resetView and the cap used in
                // adjustPageDistance.
                setIconHeight(loginOpenConfig?.loginIconHeight ?: 170f)
                setIcon(loginOpenConfig?.loginIcon)
                setHeight(DisplayUtils.dp2px(requireContext(), 250f))
                // 配置了业务名图标时展示，否则隐藏
                val bizNameIcon = loginOpenConfig?.bizNameIcon
                // The business-name icon is shown only for a non-null, non-zero resource, and is
                // hidden otherwise.
                if (bizNameIcon != null && bizNameIcon != 0) {
                    ivBizNameIcon?.visibility = View.VISIBLE
                    ivBizNameIcon?.setImageDrawable(ResourcesCompat.getDrawable(resources, bizNameIcon, null))
                } else {
                    ivBizNameIcon?.visibility = View.GONE
                }
            }
            toolbar {
                setVisible(true)
                setImmersive(true)
                // The back navigation is shown unless the config explicitly turns it off.
                setShowBackNav(loginOpenConfig?.isShowBackNav ?: true)
            }
        }
    }
}
