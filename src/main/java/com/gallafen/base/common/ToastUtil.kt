package com.gallafen.base.common

import android.widget.Toast
import environment.AppContext
import threading.MainThreadPoster

/**
 * Short toasts with the application context, shown on the main thread whatever thread asks.
 * Empty texts are not shown.
 */
object ToastUtil {

    @JvmStatic
    fun show(text: CharSequence?) = showToast(text)

    @JvmStatic
    fun toast(text: CharSequence?) = showToast(text)

    @JvmStatic
    fun e(text: CharSequence?) = showToast(text)

    @JvmStatic
    fun showLong(text: CharSequence?) = showToast(text, Toast.LENGTH_LONG)

    @JvmStatic
    @JvmOverloads
    fun showToast(text: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        if (text.isNullOrEmpty()) return
        MainThreadPoster.runOnUiThread {
            Toast.makeText(AppContext.getInstance().getContext(), text, duration).show()
        }
    }
}
