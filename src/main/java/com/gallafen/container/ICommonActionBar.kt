package com.gallafen.container

import androidx.annotation.DrawableRes

/**
 * The web page toolbar: title, back and close buttons, a share button and a "more" button.
 */
interface ICommonActionBar {
    fun setTitle(text: String?)

    /** A non-null callback replaces the back button's default action. */
    fun setBackPressed(shareOnClickCallback: (() -> Unit)?)

    fun setMoreButton(isShow: Boolean)

    fun showClose(isShow: Boolean, closeAction: (() -> Unit)? = null)

    /** Shows the share button; res 0 keeps the default icon. */
    fun showShare(@DrawableRes res: Int?, callback: (() -> Unit)?)

    /** Shows the share button with [callback]; a null res keeps the default icon. */
    fun setShareAction(@DrawableRes res: Int?, callback: (() -> Unit)?) {
        showShare(res ?: 0, callback)
    }
}
