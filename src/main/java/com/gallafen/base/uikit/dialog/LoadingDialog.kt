/*
 * Builds its layout in code: a centered, rounded, dark vertical panel holding a ProgressBar and a
 * message TextView. The TextView stays hidden until setMessage gives it text. The window
 * background is made transparent so only the rounded panel shows. A null context fails at
 * construction with an IllegalArgumentException.
 */
package com.gallafen.base.uikit.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A small modal loading indicator with an optional message under the spinner. */
class LoadingDialog(context: Context?) : Dialog(requireNotNull(context) { "LoadingDialog needs a context" }) {
    private val messageView: TextView

    init {
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Padding and corner radius are in dp scaled by density, for example 20 dp at density 3 is
        // 60 px.
        val density = getContext().resources.displayMetrics.density
        val padding = (20 * density).toInt()
        val content = LinearLayout(getContext()).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            background = GradientDrawable().apply {
                cornerRadius = 8 * density
                setColor(Color.parseColor("#CC000000"))
            }
        }
        content.addView(ProgressBar(getContext()))
        messageView = TextView(getContext()).apply {
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            visibility = View.GONE
        }
        content.addView(messageView)
        setContentView(content)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Only outside touches are turned off, so the back key can still cancel the dialog.
        setCanceledOnTouchOutside(false)
    }

    /** Shows [message] under the spinner; null or empty hides the text. */
    fun setMessage(message: CharSequence?) {
        messageView.text = message
        messageView.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    // Alias of setMessage, with the same rule of hiding empty text.
    fun setLoadingText(text: CharSequence?) {
        setMessage(text)
    }
}
