package com.gallafen.mall.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface

/** Builds the app's standard message dialogs (title, message, positive / negative buttons). */
class DialogHelper {

    /** A confirm dialog; both buttons go to [listener] with BUTTON_POSITIVE / BUTTON_NEGATIVE. */
    fun createConfirmDialog(
        context: Context,
        title: String?,
        message: String?,
        positiveText: String?,
        negativeText: String?,
        listener: DialogInterface.OnClickListener?,
    ): Dialog = build(context, title, message, positiveText, negativeText, listener, true)

    /** The same dialog, cancelable by back / outside tap only when [cancelable]. */
    fun createConfirmDialog(
        context: Context,
        title: String?,
        message: String?,
        positiveText: String?,
        negativeText: String?,
        listener: DialogInterface.OnClickListener?,
        cancelable: Boolean,
    ): Dialog = build(context, title, message, positiveText, negativeText, listener, cancelable)

    companion object {
        @JvmStatic
        val instance: DialogHelper by lazy { DialogHelper() }

        /**
         * A message dialog; [message] and [content] are the same text under the two names callers
         * use (message wins when both are given). A null button text leaves that button out.
         */
        @JvmStatic
        @JvmOverloads
        fun createDialog(
            context: Context,
            title: String? = null,
            message: String? = null,
            content: String? = null,
            positiveText: String? = null,
            negativeText: String? = null,
            listener: ((DialogInterface, Int) -> Unit)? = null,
            cancelable: Boolean = true,
        ): Dialog = build(
            context, title, message ?: content, positiveText, negativeText,
            listener?.let { l -> DialogInterface.OnClickListener { d, which -> l(d, which) } },
            cancelable,
        )

        private fun build(
            context: Context,
            title: String?,
            message: String?,
            positiveText: String?,
            negativeText: String?,
            listener: DialogInterface.OnClickListener?,
            cancelable: Boolean,
        ): Dialog {
            val builder = AlertDialog.Builder(context)
            if (!title.isNullOrEmpty()) builder.setTitle(title)
            if (!message.isNullOrEmpty()) builder.setMessage(message)
            if (positiveText != null) builder.setPositiveButton(positiveText, listener)
            if (negativeText != null) builder.setNegativeButton(negativeText, listener)
            builder.setCancelable(cancelable)
            return builder.create().also { it.setCanceledOnTouchOutside(cancelable) }
        }
    }
}
