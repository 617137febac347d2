package com.gallafen.mall.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper

/** Dismisses dialogs that may outlive their window (owner finishing, view already detached). */
object DialogDismisser {
    @JvmStatic
    fun dismiss(dialog: Dialog?) {
        if (dialog == null || !dialog.isShowing) return
        var context = dialog.context
        while (context is ContextWrapper && context !is Activity) {
            context = context.baseContext
        }
        if (context is Activity && (context.isFinishing || context.isDestroyed)) return
        try {
            dialog.dismiss()
        } catch (e: IllegalArgumentException) {
            // The window was already removed from the window manager.
        }
    }
}
