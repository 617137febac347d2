package ui

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.view.View
import android.view.inputmethod.InputMethodManager

/** View helpers: the soft keyboard, and grey mode (a page drawn without colour). */
object KeyboardUtils {

    /** Draws [view] and its children in greyscale (days of mourning). */
    @JvmStatic
    fun applyGreyMode(view: View?) {
        view ?: return
        val paint = Paint()
        val matrix = ColorMatrix()
        matrix.setSaturation(0f)
        paint.colorFilter = ColorMatrixColorFilter(matrix)
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }

    @JvmStatic
    fun hideKeyboard(view: View?) {
        view ?: return
        val imm = view.context.getSystemService(InputMethodManager::class.java)
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun showKeyboard(view: View?) {
        view ?: return
        view.requestFocus()
        val imm = view.context.getSystemService(InputMethodManager::class.java)
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
