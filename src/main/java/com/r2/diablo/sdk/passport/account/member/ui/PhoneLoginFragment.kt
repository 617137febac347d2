/*
 * Runs the phone number plus SMS code login screen. onCreateView inflates the layout and initView
 * binds the views, wires clicks and text watchers and sizes the phone field; then onViewCreated
 * registers LiveData observers tied to the view lifecycle. Typing into either field re-runs
 * checkVerifyBtnEnable and checkLoginBtnEnable, which enable the get-code and login buttons from
 * text lengths and the smsBtnEnable flag. Sending the code goes to this fragment's own
 * PhoneLoginViewModel, while login, switching to password login, loading and the area-code dialog
 * go to a MainLoginViewModel held in the parent fragment's store, so both fragments share one
 * instance.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.arch.library.base.util.ToastUtil
import com.r2.diablo.arch.library.base.util.ViewUtils
import com.r2.diablo.sdk.passport.account.member.DimenRes
import com.r2.diablo.sdk.passport.account.member.IdRes
import com.r2.diablo.sdk.passport.account.member.LayoutIds
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.viewmodel.MainLoginViewModel
import com.r2.diablo.sdk.passport.account.member.viewmodel.PhoneLoginViewModel
import com.r2.diablo.sdk.tracker.TrackerUtils
import com.r2.diablo.sdk.tracker.annotation.PageName
import density.DensityUtils
import commonutil.ContextUtil
import commonutil.EditTextUtils
import metalog.MetaLogFactory

/**
 * 手机号登录-验证码登录的fragment页面。
 */
@PageName(PhoneLoginFragment.SPMB)
internal class PhoneLoginFragment : ChildFragment() {

    /**
     * Store owner for MainLoginViewModel, which is the parent fragment by default.
     * requireParentFragment throws if this fragment is not nested in another fragment, so the
     * shared view model can only be resolved while nested.
     */
    private val mainLoginOwner: ViewModelStoreOwner
        get() {
            // When InstrumentAPI.support reports that surgeonFlag takes this id, the dispatched
            // result replaces the whole body. Every method and listener below opens with the same
            // check and runs its own code only when the check is false.
            if (InstrumentAPI.support(surgeonFlag, "874895198")) {
                return surgeonFlag!!.`surgeon$dispatch`("874895198", arrayOf<Any>(this)) as ViewModelStoreOwner
            }
            return requireParentFragment()
        }

    // The main login view model is shared with the parent fragment
    private val mainLoginViewModelLazy = createViewModelLazy(MainLoginViewModel::class, {
        // The owner's store is looked up on first access, not at construction, so the parent
        // fragment only has to be present once the view model is first read.
        mainLoginOwner.viewModelStore
    })
    /**
     * Scoped to this fragment's own store, so the SMS send state and countdown belong to this
     * fragment and not to the parent.
     */
    private val phoneLoginViewModelLazy = createViewModelLazy(PhoneLoginViewModel::class, {
        viewModelStore
    })

    /**
     * These view fields are assigned in initView and stay null until onCreateView runs.
     */
    private var tvLoginByPassword: TextView? = null
    private var btnLogin: TextView? = null
    private var btnGetVerifyCode: TextView? = null
    private var flQuestion: View? = null
    private var ivQuestion: ImageView? = null

    var etPhone: EditText? = null
    var etVerifyCode: EditText? = null

    /**
     * 如果accountSdkCountryCodes为null则不展示
     */
    private var mIsShowArea = false
    /**
     * Shows the selected dialing code with a leading plus. The plus is stripped before the text is
     * sent for SMS and login.
     */
    var tvAreaCode: TextView? = null

    /**
     *可点击的区域
     */
    private var llAreaCode: LinearLayoutCompat? = null

    /**
     *电话号码输入框为例，当展示或者不展示前缀时，左内边距需要重置一下
     */
    private fun areaVisibility(visibility: Boolean) {
        if (InstrumentAPI.support(surgeonFlag, "297606565")) {
            surgeonFlag!!.`surgeon$dispatch`("297606565", arrayOf<Any>(this, visibility))
            return
        }
        // The start padding switches between two dimensions so the typed number clears the
        // area-code block when it is visible. Top, end and bottom padding are set to 0 in both
        // cases.
        if (visibility) {
            llAreaCode?.setVisibility(View.VISIBLE)
            etPhone?.setPadding(
                getResources().getDimensionPixelSize(DimenRes.phone_input_padding_start_with_area), 0, 0, 0
            )
        } else {
            llAreaCode?.setVisibility(View.GONE)
            etPhone?.setPadding(
                getResources().getDimensionPixelSize(DimenRes.phone_input_padding_start), 0, 0, 0
            )
        }
    }

    private fun checkLoginBtnEnable(verifyEdit: Editable?) {
        if (InstrumentAPI.support(surgeonFlag, "-521973795")) {
            surgeonFlag!!.`surgeon$dispatch`("-521973795", arrayOf<Any?>(this, verifyEdit))
            return
        }
        // Minimum phone length is 6 when the area-code picker is shown and 11 otherwise.
        // mIsShowArea is only set at the end of initView, so any check that runs earlier uses 11.
        val phoneLength = if (mIsShowArea) {
            6
        } else {
            11
        }

        // Example with the picker hidden: a 4-character code plus an 11-digit phone gives true,
        // while a 3-character code or a 10-digit phone gives false. A null Editable or EditText
        // counts as length 0.
        val set =
            (verifyEdit?.length ?: 0) >= 4 && (etPhone?.getText()?.length ?: 0) >= phoneLength
        btnLogin?.isEnabled = set
        // The expose log is committed on every check that passes, which includes each keystroke
        // that leaves both fields long enough, not only the change to enabled.
        if (set) {
            MetaLogFactory.createMetaLog(
                MetaLogFactory.INSTANCE, SPMB, "input_panel", "login_button",null, null, null, null, null, null, false, 1016, null
            ).commitToWidgetExpose()
        }
    }

    private fun checkVerifyBtnEnable(verifyEdit: Editable?) {
        if (InstrumentAPI.support(surgeonFlag, "-628230485")) {
            surgeonFlag!!.`surgeon$dispatch`("-628230485", arrayOf<Any?>(this, verifyEdit))
            return
        }
        val phoneLength = if (mIsShowArea) {
            6
        } else {
            11
        }

        // The Editable passed in here is the phone text. The button needs that length plus
        // smsBtnEnable equal to true, so a null flag value keeps it disabled.
        val set = (verifyEdit?.length ?: 0) >= phoneLength && phoneLoginViewModel.smsBtnEnable.value == true
        btnGetVerifyCode?.isEnabled = set
    }

    private fun initBizLog() {
        if (InstrumentAPI.support(surgeonFlag, "419800429")) {
            surgeonFlag!!.`surgeon$dispatch`("419800429", arrayOf<Any>(this))
            return
        }
        // Each view is bound under the input_panel block with its own spmd value. Any view that is
        // still null is skipped.
        tvLoginByPassword?.let {
            TrackerUtils.bindView(it, "input_panel").putArg("spmd", "password_button")
        }
        (flQuestion)?.let {
            TrackerUtils.bindView(it, "input_panel").putArg("spmd", "problem")
        }
        llAreaCode?.let {
            TrackerUtils.bindView(it, "input_panel").putArg("spmd", "country")
        }
        btnGetVerifyCode?.let {
            TrackerUtils.bindView(it, "input_panel").putArg("spmd", "getcode")
        }
    }

    private fun initView(rootView: View) {
        if (InstrumentAPI.support(surgeonFlag, "1292512889")) {
            surgeonFlag!!.`surgeon$dispatch`("1292512889", arrayOf<Any>(this, rootView))
            return
        }
        // The !! calls require the inflated layout to contain each of these ids. Each listener is
        // attached right after its view is found.
        tvLoginByPassword = rootView.findViewById(IdRes.tv_login_by_password)
        tvLoginByPassword!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (InstrumentAPI.support(surgeonFlag, "965986223")) {
                    surgeonFlag!!.`surgeon$dispatch`("965986223", arrayOf<Any?>(this, view))
                    return
                }
                // Asks the shared view model to switch the child page to the password login tag.
                mainLoginViewModel.showChildFragment(LoginFragmentTag.PHONE_PASSWORD_LOGIN)
            }
        })

        btnLogin = rootView.findViewById(IdRes.btn_login)
        btnLogin!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (InstrumentAPI.support(surgeonFlag, "-1044117618")) {
                    surgeonFlag!!.`surgeon$dispatch`("-1044117618", arrayOf<Any?>(this, view))
                    return
                }
                // The click log records protocol agreement as "1" when protocolCheck is true and
                // "2" otherwise. It is committed before protocolCheckAction runs.
                MetaLogFactory.createMetaLog(
                    MetaLogFactory.INSTANCE, SPMB, "input_panel", "login_button",null, null,
                    if (mainLoginViewModel.protocolCheck) "1" else "2", null, null, null, false, 984, null
                ).commitToWidgetClick()
                // smsLogin runs only inside the callback handed to protocolCheckAction, so whether
                // login happens depends on that method.
                mainLoginViewModel.protocolCheckAction(loginType = "验证码") {
                    if (InstrumentAPI.support(surgeonFlag, "-1551726280")) {
                        surgeonFlag!!.`surgeon$dispatch`("-1551726280", arrayOf<Any>(this))
                        return@protocolCheckAction
                    }
                    // The area code is sent without its leading plus, so "+86" becomes "86". The
                    // phone number and code are sent as typed.
                    mainLoginViewModel.smsLogin(
                        tvAreaCode?.getText().toString().removePrefix("+"),
                        etPhone?.getText().toString(),
                        etVerifyCode?.getText().toString(),
                        mainLoginViewModel.loginSceneType
                    )
                }
            }
        })
        // Starts disabled, and only checkLoginBtnEnable turns it on.
        btnLogin!!.setEnabled(false)

        btnGetVerifyCode = rootView.findViewById(IdRes.btn_get_verify_code)
        btnGetVerifyCode!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (InstrumentAPI.support(surgeonFlag, "1240745837")) {
                    surgeonFlag!!.`surgeon$dispatch`("1240745837", arrayOf<Any?>(this, view))
                    return
                }
                mainLoginViewModel.protocolCheckAction(loginType = "验证码") {
                    if (InstrumentAPI.support(surgeonFlag, "-2057284905")) {
                        surgeonFlag!!.`surgeon$dispatch`("-2057284905", arrayOf<Any>(this))
                        return@protocolCheckAction
                    }
                    // Loading is switched on here and switched off by the smsSendResultLive
                    // observer when a message arrives.
                    mainLoginViewModel.showLoading(true)
                    // The phone number comes first and the area code second, the reverse of the
                    // smsLogin order. Every plus is removed from the area code, and an empty
                    // string is sent when the view is null.
                    phoneLoginViewModel.sendSmsVerify(
                        etPhone?.getText().toString(),
                        tvAreaCode?.getText()?.toString()?.replace("+", "") ?: ""
                    )
                }
            }
        })

        etPhone = rootView.findViewById(IdRes.et_phone)
        etPhone!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(verifyEdit: Editable?) {
                if (InstrumentAPI.support(surgeonFlag, "-1859906037")) {
                    surgeonFlag!!.`surgeon$dispatch`("-1859906037", arrayOf<Any?>(this, verifyEdit))
                    return
                }
                // A phone edit affects both buttons. The login check reads the current code from
                // etVerifyCode, because this watcher only receives the phone text.
                checkVerifyBtnEnable(verifyEdit)
                checkLoginBtnEnable(etVerifyCode?.getText())
            }

            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
                if (InstrumentAPI.support(surgeonFlag, "-7031528")) {
                    surgeonFlag!!.`surgeon$dispatch`(
                        "-7031528",
                        arrayOf<Any?>(this, s, start, count, after)
                    )
                    return
                }
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
                if (InstrumentAPI.support(surgeonFlag, "-787171912")) {
                    surgeonFlag!!.`surgeon$dispatch`(
                        "-787171912",
                        arrayOf<Any?>(this, s, start, before, count)
                    )
                    return
                }
            }
        })
        tvAreaCode = rootView.findViewById(IdRes.tv_area_code)
        llAreaCode = rootView.findViewById(IdRes.ll_area_code)

        etVerifyCode = rootView.findViewById(IdRes.et_verify_code)
        etVerifyCode!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(verifyEdit: Editable?) {
                if (InstrumentAPI.support(surgeonFlag, "734320780")) {
                    surgeonFlag!!.`surgeon$dispatch`("734320780", arrayOf<Any?>(this, verifyEdit))
                    return
                }
                // A code edit only affects the login button, since the get-code button depends on
                // the phone field alone.
                checkLoginBtnEnable(verifyEdit)
            }

            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
                if (InstrumentAPI.support(surgeonFlag, "-247571657")) {
                    surgeonFlag!!.`surgeon$dispatch`(
                        "-247571657",
                        arrayOf<Any?>(this, s, start, count, after)
                    )
                    return
                }
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
                if (InstrumentAPI.support(surgeonFlag, "-1970519209")) {
                    surgeonFlag!!.`surgeon$dispatch`(
                        "-1970519209",
                        arrayOf<Any?>(this, s, start, before, count)
                    )
                    return
                }
            }
        })

        flQuestion = rootView.findViewById<FrameLayout>(IdRes.fl_question)
        flQuestion!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (InstrumentAPI.support(surgeonFlag, "-494598390")) {
                    surgeonFlag!!.`surgeon$dispatch`("-494598390", arrayOf<Any?>(this, view))
                    return
                }
                openForgotPage()
            }
        })

        llAreaCode?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (InstrumentAPI.support(surgeonFlag, "219781439")) {
                    surgeonFlag!!.`surgeon$dispatch`("219781439", arrayOf<Any?>(this, view))
                    return
                }
                // The shared view model shows the dialog. Area-code updates are read from
                // areaCodeContentLive in initViewModelObserver.
                mainLoginViewModel.showAreaCodeDialog(true)
            }
        })

        val accountSdkCountryCodes =
            MainLoginService.getInstanceLazy().getCountryCodes()

        // The picker is shown only when the service returns a non-empty list; a null or an empty
        // list both hide it.
        val isShow = !(accountSdkCountryCodes.isNullOrEmpty())
        areaVisibility(isShow)
        if (isShow) {
            val areaCodeText = tvAreaCode?.getText()

            // Max length is 11 when the area-code text contains "86" and 20 otherwise. For
            // example, "+86" gives 11, "+886" also gives 11, and "+1" gives 20. Here tvAreaCode
            // still holds the layout's text, since no observer has run yet.
            if (areaCodeText != null && areaCodeText.contains("86")) {
                EditTextUtils.setMaxLength(etPhone, 11)
            } else {
                EditTextUtils.setMaxLength(etPhone, 20)
            }
        } else {
            EditTextUtils.setMaxLength(etPhone, 11)
        }
        // Set after the max length is applied. checkLoginBtnEnable and checkVerifyBtnEnable read
        // it to choose 6 or 11.
        mIsShowArea = isShow
        // Runs last, so every view it binds has already been looked up.
        initBizLog()
    }

    @SuppressLint("SetTextI18n")
    private fun initViewModelObserver() {
        if (InstrumentAPI.support(surgeonFlag, "-1851395502")) {
            surgeonFlag!!.`surgeon$dispatch`("-1851395502", arrayOf<Any>(this))
            return
        }
        // Every observer uses the view lifecycle owner, so it detaches when the view is destroyed
        // and is registered again on each onViewCreated.
        phoneLoginViewModel.smsSendResultLive.observe(getViewLifecycleOwner(),
            object : Observer<String?> {
                override fun onChanged(message: String?) {
                    if (InstrumentAPI.support(surgeonFlag, "-255688412")) {
                        surgeonFlag!!.`surgeon$dispatch`("-255688412", arrayOf<Any?>(this, message))
                        return
                    }
                    mainLoginViewModel.showLoading(false)
                    // Each posted message clears loading and is shown as a toast exactly as
                    // received.
                    ToastUtil.showToast(message)
                }
            })
        phoneLoginViewModel.smsBtnEnable
            .observe(getViewLifecycleOwner(), object : Observer<Boolean?> {
                override fun onChanged(btnEnable: Boolean?) {
                    if (InstrumentAPI.support(surgeonFlag, "-1645402286")) {
                        surgeonFlag!!.`surgeon$dispatch`("-1645402286", arrayOf<Any?>(this, btnEnable))
                        return
                    }
                    // Re-checks using the current phone text rather than the posted value, because
                    // checkVerifyBtnEnable reads smsBtnEnable itself.
                    checkVerifyBtnEnable(etPhone?.getText())
                }
            })
        phoneLoginViewModel.smsCountdownTime
            .observe(getViewLifecycleOwner(), object : Observer<Int?> {
                override fun onChanged(time: Int?) {
                    if (InstrumentAPI.support(surgeonFlag, "-1920420197")) {
                        surgeonFlag!!.`surgeon$dispatch`("-1920420197", arrayOf<Any?>(this, time))
                        return
                    }
                    // A value of 0 restores the original label. Any other value shows the
                    // remaining seconds, so 42 shows "42s后重新获取".
                    if ((time != null && time == 0)) {
                        btnGetVerifyCode?.text = "获取验证码"
                        return
                    }
                    btnGetVerifyCode?.text = "${time}s后重新获取"
                }
            })
        mainLoginViewModel.areaCodeContentLive
            .observe(getViewLifecycleOwner(), object : Observer<Pair<String?, String?>?> {
                override fun onChanged(areaCodeData: Pair<String?, String?>?) {
                    if (InstrumentAPI.support(surgeonFlag, "-1064464260")) {
                        surgeonFlag!!.`surgeon$dispatch`("-1064464260", arrayOf<Any?>(this, areaCodeData))
                        return
                    }
                    // Only the pair's first element is used, with a plus added in front. The max
                    // length then follows the same "86" rule as initView.
                    tvAreaCode?.text = "+" + areaCodeData!!.first

                    val areaCodeText = tvAreaCode?.getText()

                    if (areaCodeText != null && areaCodeText.contains("86")) {
                        EditTextUtils.setMaxLength(etPhone, 11)
                    } else {
                        EditTextUtils.setMaxLength(etPhone, 20)
                    }
                }
            })
    }

    /**
     * Hands the login button to the base class for keyboard handling. It is null until initView
     * runs.
     */
    override fun getKeyboardControlView(): View? {
        if (InstrumentAPI.support(surgeonFlag, "2094525387")) {
            return surgeonFlag!!.`surgeon$dispatch`("2094525387", arrayOf<Any>(this)) as View?
        }
        return btnLogin
    }

    /**
     * Reports the password-login link as the bottom-most view. It is null until initView runs.
     */
    override fun getLastBottomView(): View? {
        if (InstrumentAPI.support(surgeonFlag, "470063234")) {
            return surgeonFlag!!.`surgeon$dispatch`("470063234", arrayOf<Any>(this)) as View?
        }
        return tvLoginByPassword
    }

    /**
     * Resolves the lazy shared view model. The first access needs the fragment to be nested so
     * that mainLoginOwner can return the parent.
     */
    val mainLoginViewModel: MainLoginViewModel
        get() {
            if (InstrumentAPI.support(surgeonFlag, "1834154308")) {
                return surgeonFlag!!.`surgeon$dispatch`(
                    "1834154308",
                    arrayOf<Any?>(this)
                ) as MainLoginViewModel
            }
            return mainLoginViewModelLazy.value
        }

    /**
     * Created in this fragment's own store on first access.
     */
    val phoneLoginViewModel: PhoneLoginViewModel
        get() {
            if (InstrumentAPI.support(surgeonFlag, "-938178626")) {
                return surgeonFlag!!.`surgeon$dispatch`(
                    "-938178626",
                    arrayOf<Any?>(this)
                ) as PhoneLoginViewModel
            }
            return phoneLoginViewModelLazy.value
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        if (InstrumentAPI.support(surgeonFlag, "1731607299")) {
            return surgeonFlag!!.`surgeon$dispatch`(
                "1731607299",
                arrayOf<Any?>(this, inflater, container, savedInstanceState)
            ) as View
        }
        // The inflater is cloned with the theme context from ContextUtil, so the layout takes that
        // theme. attachToRoot is false because the fragment manager adds the returned view.
        val rootView =
            inflater.cloneInContext(ContextUtil.getThemeContext(this)).inflate(
                LayoutIds.fragment_phone_login,
                container,
                false
            )
        // initView runs before the view is returned, so the views and listeners exist before
        // onViewCreated registers observers that call the same check methods.
        initView(rootView)
        return rootView
    }

    override fun onHideKeyBoard() {
        if (InstrumentAPI.support(surgeonFlag, "-1410805946")) {
            surgeonFlag!!.`surgeon$dispatch`("-1410805946", arrayOf<Any>(this))
            return
        }
        // After the base class handling, both input fields drop focus.
        super.onHideKeyBoard()
        etPhone?.clearFocus()
        etVerifyCode?.clearFocus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (InstrumentAPI.support(surgeonFlag, "-434713094")) {
            surgeonFlag!!.`surgeon$dispatch`("-434713094", arrayOf<Any?>(this, view, savedInstanceState))
            return
        }
        super.onViewCreated(view, savedInstanceState)
        ViewUtils.setRoundCorner(ivQuestion, DensityUtils.dp2px(8.0f).toFloat())
        // Observers are registered here because getViewLifecycleOwner is only valid once the view
        // has been created.
        initViewModelObserver()
    }

    companion object {
        const val SPMB: String = "phonecode"

        /**
         * Every InstrumentAPI.support check in this class reads this field. For any id it does not
         * support, the fragment runs its own code.
         */
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
