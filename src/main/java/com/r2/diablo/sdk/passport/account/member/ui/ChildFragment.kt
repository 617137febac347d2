package com.r2.diablo.sdk.passport.account.member.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

/**
 * A login form shown inside the main login page. It names the view that holds the keyboard and the
 * bottom-most view that must stay above the keyboard.
 */
open class ChildFragment : Fragment() {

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
}
