/*
 * Builds a phone-and-password login screen that lives inside a parent fragment and shares its
 * MainLoginViewModel with it. onCreateView inflates the layout and initView wires the inputs, the
 * buttons and the optional area-code picker. onViewCreated then subscribes to area-code changes.
 * Each edit to the phone or password field re-runs checkEditEnable, which enables the login button
 * and logs an exposure. A login click logs the protocol state, then the view model gates and runs
 * passwordLogin with the area code, phone and password.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.r2.diablo.arch.library.base.util.ViewUtils
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.r2.diablo.sdk.passport.account.member.DimenRes
import com.r2.diablo.sdk.passport.account.member.DrawableRes2
import com.r2.diablo.sdk.passport.account.member.IdRes
import com.r2.diablo.sdk.passport.account.member.LayoutIds
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.viewmodel.MainLoginViewModel
import com.r2.diablo.sdk.tracker.TrackerUtils
import com.r2.diablo.sdk.tracker.annotation.PageName
import density.DensityUtils
import commonutil.ContextUtil
import commonutil.DeviceUtil
import commonutil.EditTextUtils
import metalog.MetaLogFactory

@PageName("phoneword")
class PasswordLoginFragment : ChildFragment() {
    private var ivQuestion: ImageView? = null
    private var llAreaCode: LinearLayoutCompat? = null
    private var flQuestion: View? = null
    private var tvLoginBtn: TextView? = null
    private var tvPhoneLoginBtn: TextView? = null
    internal var etPhone: EditText? = null
    internal var etPassword: EditText? = null
    internal var tvAreaCode: TextView? = null
    /**
     * True while the password shows as plain text; only visibleIfPwd flips it.
     */
    private var isPwdShow: Boolean = false
    /**
     * Assigned near the end of initView, just before its own checkEditEnable call, so the phone
     * minimum length is 11 until then.
     */
    private var mIsShowArea: Boolean = false
    /**
     * Keeps the login-button exposure to one commit until onHiddenChanged clears it.
     */
    private var isPasswordBtnExpose = false

    /**
     * Clearing the flag here means the next time the button becomes enabled after a hide or show,
     * a fresh exposure is committed.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isPasswordBtnExpose = false
    }

    /**
     * Scoped to the parent fragment, so sibling child fragments share this instance; it must be
     * read only while attached to a parent.
     */
    private val mainLoginViewModel by viewModels<MainLoginViewModel>({requireParentFragment()})

    companion object {
        const val BIUBIU_IS_FIRST_SHOW_BUBBLE = "biubiu_is_first_show_bubble"
    }

    /**
     * Showing the picker widens the phone field's left padding so the text starts after the code;
     * both branches set top, right and bottom padding to 0.
     */
    private fun areaVisibility(visibility: Boolean) {
        if (visibility) {
            llAreaCode?.visibility = View.VISIBLE
            etPhone?.setPadding(resources.getDimensionPixelSize(DimenRes.passport_phone_input_padding_with_area),0,0,0)
        } else {
            llAreaCode?.visibility = View.GONE
            etPhone?.setPadding(resources.getDimensionPixelSize(DimenRes.passport_phone_input_padding),0,0,0)
        }
    }

    /**
     * Lazy, so both input fields share one watcher instance; only onTextChanged does any work.
     */
    private val textWatcher by lazy {
        object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkEditEnable()
            }
        }
    }

    /**
     * Example: with the area picker shown, "123456" plus any non-blank password enables the
     * button, while without the picker the phone needs 11 characters. Trimming means a
     * whitespace-only password counts as empty.
     */
    private fun checkEditEnable() {
        val minLength = if(mIsShowArea) 6 else 11
        val phone = etPhone?.text?.trim()?.toString() ?: ""
        val password = etPassword?.text?.trim()?.toString() ?: ""
        val enable = phone.length >= minLength && !TextUtils.isEmpty(password)
        tvLoginBtn?.isEnabled = enable

        // The exposure is committed only when the button is enabled and the flag is still false.
        if (enable && !isPasswordBtnExpose) {
            val metaLog = MetaLogFactory.createLog(
                "phoneword",
                "input_panel",
                "login_button",
            )
            metaLog.commitToWidgetExpose()
            isPasswordBtnExpose = true
        }
    }

    /**
     * Prints any Throwable thrown by the base class's onTextChanged instead of letting it
     * propagate.
     */
    class SingletonPasswordTransformation :
        PasswordTransformationMethod() {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                super.onTextChanged(s, start, before, count)
            } catch (e: Throwable) {
                e.printStackTrace()
            }

        }

        companion object {
            /**
             * Created on first request and then reused by every caller, across fragment instances.
             */
            private var instance: SingletonPasswordTransformation? = null

            fun getPasswordTransform(): PasswordTransformationMethod {
                val current = instance
                if (current != null) {
                    return current
                }
                instance = SingletonPasswordTransformation()
                return instance as PasswordTransformationMethod
            }
        }
    }


    private fun initBizLog() {
        tvPhoneLoginBtn?.let {
            TrackerUtils.trackView(it, "input_panel")
                .addParam("spmd", "oneclick")
        }
        llAreaCode?.let {
            TrackerUtils.trackView(it, "input_panel")
                .addParam("spmd", "country")
        }
        flQuestion?.let {
            TrackerUtils.trackView(it, "input_panel")
                .addParam("spmd", "problem")
        }
    }

    private fun initView(view: View) {
        tvPhoneLoginBtn = view.findViewById<TextView>(IdRes.tv_dt_passport_to_login_btn).apply {
            setOnClickListener {
                mainLoginViewModel.showChildFragment(LoginFragmentTag.PHONE_LOGIN)
            }
        }
        etPassword = view.findViewById<EditText>(IdRes.password_input).apply {
            addTextChangedListener(textWatcher)
            // The password starts masked, which matches the invisible icon set on ivPwdShow.
            transformationMethod =
                PasswordLoginFragment.SingletonPasswordTransformation.getPasswordTransform()
        }
        etPhone = view.findViewById<EditText>(IdRes.phone_input).apply {
            addTextChangedListener(textWatcher)
        }
        ivPwdShow = view.findViewById<ImageView>(IdRes.iv_pwd_visiable).apply {
            setOnClickListener { visibleIfPwd() }
            setImageResource(DrawableRes2.passport_ic_pwd_invisible)
        }
        llLastLayout = view.findViewById(IdRes.ll_password_login_bottom_layout)
        tvLoginBtn = view.findViewById<TextView>(IdRes.tv_login).apply {
            setOnClickListener {
                // protResult is "1" when the protocol is checked and "2" otherwise, as the inline
                // comment states.
                MetaLogFactory.createLog(
                    "phoneword",
                    "input_panel",
                    "login_button",
                    protResult = if(mainLoginViewModel.protocolCheck) "1" else "2", // 1-已勾选 2-未勾选
                ).commitToWidgetClick()

                // The login runs only inside the protocolCheckAction callback. The area code loses
                // its leading "+", so "+86" is sent as "86". Phone and password are sent as typed,
                // without the trim that checkEditEnable uses.
                mainLoginViewModel.protocolCheckAction(loginType = "密码") {
                    mainLoginViewModel.passwordLogin(
                        tvAreaCode?.text.toString().removePrefix("+"),
                        etPhone?.text?.toString() ?: "",
                        etPassword?.text?.toString() ?: "",
                        mainLoginViewModel.loginSceneType
                    )
                }
            }
        }

        // 忘记密码
        flQuestion = view.findViewById<FrameLayout>(IdRes.fl_forget_password).apply {
            // Opens the forgot-password page.
            setOnClickListener {
                openForgotPage()
            }
        }
        llAreaCode = view.findViewById<LinearLayoutCompat>(IdRes.ll_area_code).apply {
            setOnClickListener {
                mainLoginViewModel.showAreaCodeDialog(true)
            }
        }
        tvAreaCode = view.findViewById<TextView>(IdRes.tv_area_code)
        // The area picker is shown only when the country code list is neither null nor empty.
        val areaCodes = MainLoginService.getInstanceLazy().getCountryCodes()
        val isShowArea = !areaCodes.isNullOrEmpty()
        areaVisibility(isShowArea)
        if (isShowArea) {
            // An area code whose text contains "86" limits the phone field to 11 characters; any
            // other code allows 20. Without the picker, the limit is always 11.
            if (tvAreaCode?.text?.contains("86") == true){
                EditTextUtils.setMaxLength(etPhone, 11)
            }else{
                EditTextUtils.setMaxLength(etPhone, 20)
            }
        }else{
            EditTextUtils.setMaxLength(etPhone, 11)
        }
        // 首次显示提示泡泡
        showBiuBiuPasswordBubble(view)
        // Set before the checkEditEnable call below so that the initial button state uses the
        // right minimum length.
        mIsShowArea = isShowArea

        checkEditEnable()
        initBizLog()
    }

    /**
     * 首次/可以展示气泡时显示界面提示
     */
    private fun showBiuBiuPasswordBubble(view: View) {
        // Shown only when BiuBiu is available and the stored flag is still true; the flag defaults
        // to true until BubbleDismissListener clears it.
        if (DeviceUtil.isBiuBiuAvailable() && DiablobaseLocalStorage.getInstance()
                .getBool(BIUBIU_IS_FIRST_SHOW_BUBBLE, true)
        ) {
            val vsTipBubble = view.findViewById<ViewStub>(IdRes.vs_tip_bubble)
            vsTipBubble?.let {
                // A ViewStub replaces itself when inflated, so this flag stops a second inflate
                // attempt on the same view.
                if (!isInitBiuBiuBubble) {
                    vsTipBubble.inflate()
                    isInitBiuBiuBubble = true
                }
                // Looked up after inflation because these views exist only once the stub has been
                // inflated.
                val biuBiuBubble = view.findViewById<View>(IdRes.ll_login_code_tip_bubble)
                val closeBubble = view.findViewById<View>(IdRes.iv_close_bubble)
                closeBubble?.setOnClickListener(
                    BubbleDismissListener(
                        biuBiuBubble
                    )
                )
            }
        }
    }

    /**
     * Swaps the eye icon and the transformation method together, so the icon always matches the
     * masking state.
     */
    private fun visibleIfPwd() {
        isPwdShow = !isPwdShow
        if (isPwdShow) {
            ivPwdShow?.setImageResource(DrawableRes2.passport_ic_pwd_visible)
            etPassword?.transformationMethod =
                HideReturnsTransformationMethod.getInstance()
        } else {
            ivPwdShow?.setImageResource(DrawableRes2.passport_ic_pwd_invisible)
            etPassword?.transformationMethod =
                PasswordLoginFragment.SingletonPasswordTransformation.getPasswordTransform()
        }

        // Re-applies the previous selection end after the transformation change so the cursor
        // stays where it was; this is skipped when the cursor is at position 0.
        etPassword?.apply {
            val pos = selectionEnd
            if (pos > 0) {
                setSelection(pos)
            }
        }
    }

    private var ivPwdShow: ImageView? = null
    private var isInitBiuBiuBubble = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflater is cloned with the themed context so the layout takes that theme rather
        // than the container's.
        val child = inflater.cloneInContext(ContextUtil.getThemeContext(this))
        val viewRoot = child.inflate(LayoutIds.passport_fragment_dt_passport_password_login, container, false)
        initView(viewRoot)
        return viewRoot
    }

    /**
     * Drops focus from both inputs when the keyboard hides.
     */
    override fun onHideKeyBoard() {
        super.onHideKeyBoard()
        etPhone?.clearFocus()
        etPassword?.clearFocus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewUtils.expandTouchArea(ivQuestion, DensityUtils.dp2px(8f))
        // Observing needs viewLifecycleOwner, which exists only once the view has been created.
        observeViewModel()
    }

    /**
     * Gives ChildFragment the login button as the view it uses for keyboard handling.
     */
    override fun getKeyboardControlView(): View? {
        return tvLoginBtn
    }

    private var llLastLayout: View? = null

    override fun getLastBottomView(): View? {
        return llLastLayout
    }

    /**
     * Hides the bubble and stores false under the first-show key, so later screens skip the
     * bubble.
     */
    class BubbleDismissListener(private val anchor: View?) : View.OnClickListener {
        override fun onClick(view: View) {
            if (anchor != null) DensityUtils.setGone(anchor)
            DiablobaseLocalStorage.getInstance()
                .put(BIUBIU_IS_FIRST_SHOW_BUBBLE, false)
        }
    }

    /**
     * 监听地区码变化返回
     */
    private fun observeViewModel() {
        // Example: a pair whose first value is "1" sets "+1" and a 20-character limit. The same
        // text is later stripped of "+" when passwordLogin is called.
        mainLoginViewModel.areaCodeContentLive.observe(viewLifecycleOwner, Observer {
            tvAreaCode?.text = "+${it.first}"
            if (tvAreaCode?.text?.contains("86") == true){
                EditTextUtils.setMaxLength(etPhone, 11)
            }else{
                EditTextUtils.setMaxLength(etPhone, 20)
            }
        })
    }
}
