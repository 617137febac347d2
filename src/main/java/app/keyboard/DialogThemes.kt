package app.keyboard

import com.vip.gcmall.R

/** Themes of the app's dialogs. */
object DialogThemes {
    /** A floating, untitled dialog on a dimmed transparent window. */
    @JvmField val dialogTheme = R.style.AppDialogTheme
}
