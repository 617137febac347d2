/*
 * Lets the user edit their nickname and submit it through the login service. Setup wires the
 * action-bar confirm text to submission, shows or hides a clear button as the text changes,
 * prefills the field from the "data" argument, and opens the keyboard shortly afterwards.
 * Submission checks the text locally, shows a loading dialog kept in a field, and on success
 * stores the new name as the page result under "KEY_NICKNAME" and navigates back. On failure it
 * only logs the message and hides the dialog.
 */
package com.gallafen.mall.userdetail

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView

import logging.AppLogger
import com.gallafen.base.uikit.dialog.LoadingDialog
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.callback.SimpleCallback
import com.gallafen.mall.ui.CommonActionBarComponent
import com.gallafen.mall.ui.dialog.DialogDismisser
import com.gallafen.mall.usercenter.ColorResIds
import com.gallafen.mall.usercenter.UserCenterIds
import com.gallafen.mall.usercenter.UserCenterLayouts
import com.r2.diablo.arch.componnent.axis.ServiceLocator

import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import navigation.PageNavigator

class ChangeNicknameFragment : BaseBizRootViewFragment() {


    /**
     * Holds at most one dialog at a time. showLoading replaces it and hideLoading dismisses it,
     * but the reference is kept after dismissal.
     */
    private var loadingDialog: LoadingDialog? = null

    private fun initToolbar() {
        val toolbar = requireView().findViewById<CommonActionBarComponent>(UserCenterIds.actionBar)
        toolbar.setTitle("修改昵称")
        toolbar.endText?.text = "确定"
        toolbar.endText?.visibility = View.VISIBLE
        // The input is read when the confirm text is clicked, so the checks always see the current
        // text.
        toolbar.endText?.setOnClickListener {
            val editText = requireView().findViewById<EditText>(UserCenterIds.nicknameInput)

            updateNickname(editText?.text)
        }
    }

    private fun initView() {
        requireView().findViewById<ImageView>(UserCenterIds.clearButton).setOnClickListener(this)
        requireView().findViewById<EditText>(UserCenterIds.nicknameInput).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Runs on programmatic setText too, so prefilling and clearing also update the
                // clear button.
                if (TextUtils.isEmpty(s)) {
                    requireView().findViewById<ImageView>(UserCenterIds.clearButton).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<ImageView>(UserCenterIds.clearButton).visibility =
                        View.VISIBLE
                }
            }
        })
        // A null or empty argument leaves the field as the layout defines it.
        val nickname = bundleWrapper.getString("data")
        if (!nickname.isNullOrEmpty()) {
            requireView().findViewById<EditText>(UserCenterIds.nicknameInput).setText(nickname)
            // The cursor goes to the end of the text but never past index 12. A 5-character name
            // puts it at 5, and a 15-character name puts it at 12.
            requireView().findViewById<EditText>(UserCenterIds.nicknameInput)
                .setSelection(nickname.length.coerceAtMost(12))
        }
        // Waits 100 ms on the main thread. The view check is needed because requireView throws if
        // the view is destroyed during the delay.
        GlobalScope.launch(Dispatchers.Main) {
            delay(100)
            if (view == null) return@launch
            requireView().findViewById<EditText>(UserCenterIds.nicknameInput).requestFocus()
            val inputMethodManager =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            inputMethodManager?.showSoftInput(
                requireView().findViewById<EditText>(UserCenterIds.nicknameInput),
                InputMethodManager.SHOW_IMPLICIT
            )
        }
    }

    private fun showLoading() {
        // Dismisses any earlier dialog first, so a repeated submit does not leave an untracked
        // dialog on screen.
        hideLoading()
        activity?.let {
            loadingDialog = LoadingDialog(it).apply {
                show()
            }
        }
    }

    /**
     * Three checks run in order, and each one only logs and returns on failure. Only text that
     * passes all three reaches the service.
     */
    private fun updateNickname(editable: Editable?) {
        // Trimming makes whitespace-only input such as "   " count as empty.
        if (TextUtils.isEmpty(editable?.trim())) {
            AppLogger.e("昵称不能为空")
            return
        }

        val newNickname = editable.toString()
        // The length counts the untrimmed text. For example, "a" (length 1) is rejected and "ab"
        // passes.
        if (newNickname.length < 2) {
            AppLogger.e("请至少输入2个字符")
            return
        }

        // Matches any character outside the CJK unified ideograph range, ASCII letters and digits.
        // So "ab c" fails on the space and "ab_1" fails on the underscore.
        val reg = "[^\u4E00-\u9FFFa-zA-Z0-9]"
        val p: Pattern = Pattern.compile(reg)
        val m: Matcher = p.matcher(newNickname)
        if (m.find()) {
            AppLogger.e("昵称中含有特殊字符或空格，修改下再提交吧")
            return
        }

        showLoading()
        ServiceLocator.getService(ILoginService::class.java)?.updateNickName(
            newNickname,
            object : SimpleCallback<Int>() {
                override fun onFailed(code: String?, message: String?) {
                    AppLogger.e(message.toString())
                    hideLoading()
                }

                override fun onSuccess(responseValue: Int?) {
                    AppLogger.e("昵称修改成功")
                    hideLoading()
                    // The result is set before PageNavigator.back runs.
                    setResultBundle(Bundle().apply {
                        putString(
                            "KEY_NICKNAME", newNickname
                        )
                    })
                    PageNavigator.back()
                }

            })
    }

    /**
     * initView registers this fragment as the clear button's listener. Emptying the text fires
     * afterTextChanged, which hides the button.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        if (v == requireView().findViewById<ImageView>(UserCenterIds.clearButton)) {
            requireView().findViewById<EditText>(UserCenterIds.nicknameInput).setText("")
        }
    }

    /**
     * Only the toolbar is set up here; the input field is set up in onInitView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()

    }

    /**
     * Does nothing until showLoading has created a dialog.
     */
    private fun hideLoading() {
        loadingDialog?.let {
            DialogDismisser.dismiss(it)
        }
    }

    override fun getContentLayout(): Int {
        return UserCenterLayouts.fragmentChangeNickname
    }

    override fun getCustomImmerseViewId(): Int {
        return UserCenterIds.actionBar
    }

    override fun getPageBgColor(): Int {
        return resources.getColor(ColorResIds.pageBackground)
    }

    override fun isImmerse(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * initView depends on requireView, so it needs the fragment's view to exist already.
     */
    override fun onInitView(view: View) {
        initView()
    }
}
