/*
 * Shows a title and message in a full-width dialog pinned to the top of the screen with a
 * transparent background, closed by back or an outside tap. Once dismissed it never shows again,
 * and errors from showing or dismissing are logged instead of thrown.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import logging.AppLogger

class MessageDialog(context: Context, private val title: String, private val message: String) :
    Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar) {
    /**
     * Set by dismiss and checked by show, so this instance cannot reappear after its first
     * dismissal.
     */
    private var dismissed = false

    override fun dismiss() {
        dismissed = true
        try {
            super.dismiss()
        } catch (e: Exception) {
            AppLogger.error(e)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(DialogLayouts.messageDialog)
        window?.apply {
            setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog is full width and only as
            // tall as its content.
            setLayout(-1, -2)
            setBackgroundDrawable(ColorDrawable(0))
            decorView.setBackgroundColor(0)
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        findViewById<TextView>(DialogIds.title)?.text = title
        findViewById<TextView>(DialogIds.message)?.text = message
    }

    override fun show() {
        if (dismissed) {
            return
        }
        try {
            super.show()
        } catch (e: Exception) {
            AppLogger.error(e)
        }
    }
}
