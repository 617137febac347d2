// Stand-in for the Diablo base library's toast helper (not served by any registry).
package com.r2.diablo.arch.library.base.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast

/** Short toasts with the application context, on the main thread. Empty texts are not shown. */
object ToastUtil {

    @JvmStatic
    fun show(text: CharSequence?) = showToast(text)

    @JvmStatic
    fun showToast(text: CharSequence?) {
        if (text.isNullOrEmpty()) return
        val show = Runnable {
            Toast.makeText(AppHolder.application(), text, Toast.LENGTH_SHORT).show()
        }
        if (Looper.myLooper() == Looper.getMainLooper()) show.run()
        else Handler(Looper.getMainLooper()).post(show)
    }
}
