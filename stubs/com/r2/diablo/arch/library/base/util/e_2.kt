// Stand-in for an obfuscated Diablo base library helper (dp to pixels) (not served by any registry).
package com.r2.diablo.arch.library.base.util

import android.content.Context
import android.content.res.Resources
import kotlin.math.roundToInt

@Suppress("ClassName")
object e_2 {
    /** [dp] in pixels for the context's display (the system's without a context). */
    @JvmStatic
    fun a(context: Context?, dp: Float): Int {
        val density = context?.resources?.displayMetrics?.density
            ?: Resources.getSystem().displayMetrics.density
        return (dp * density).roundToInt()
    }
}
