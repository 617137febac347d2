package com.r2.diablo.sdk.passport.account.member.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener

/**
 * A login form shown inside the main login page. It names the view that holds the keyboard and the
 * bottom-most view that must stay above the keyboard, tells the page when its view exists, and opens
 * the account help page ("forgot password" / "problems").
 */
open class ChildFragment : Fragment() {

    private var onViewCreateListener: ((ChildFragment) -> Unit)? = null
    private var forgotPageOpen = false

    /** The view that takes keyboard input (focus). */
    open fun getKeyboardControlView(): View? = null

    /** The lowest view that should stay visible above the keyboard. */
    open fun getLastBottomView(): View? = null

    /** Hides the soft keyboard from the keyboard view (or the page view). */
    open fun onHideKeyBoard() {
        val target = getKeyboardControlView() ?: view ?: return
        val imm = target.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(target.windowToken, 0)
        target.clearFocus()
    }

    /** Called with this form once its view is created. */
    fun setOnViewCreateListener(listener: (ChildFragment) -> Unit) {
        onViewCreateListener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreateListener?.invoke(this)
    }

    /** The help page is open (the page then leaves its layout alone when the keyboard moves). */
    fun isOpenForgotPage(): Boolean = forgotPageOpen

    /** Opens the account help page named by the app init configuration. */
    fun openForgotPage() {
        val url = MainLoginService.instance.appInitConfig?.forgotPasswordUrl
        if (url.isNullOrEmpty()) return
        forgotPageOpen = true
        PassportEntry.routerUrl(url, Bundle().apply { putString("url", url) }, object : IResultListener.ResultCallback() {
            override fun onResultCallback(result: Bundle?) {
                forgotPageOpen = false
            }
        })
    }
}
