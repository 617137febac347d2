@file:JvmName("ViewBackgroundKt")

package com.gallafen.mall.ui

import android.content.res.Resources

/**
 * [px] pixels in dp at the display density, rounded (48 at density 3.0 gives 16). The
 * plain-function form of `Int.pxToDp()`, also reached from Java as `ViewBackgroundKt.pxToDp`.
 */
fun pxToDp(px: Int): Int {
    val density = Resources.getSystem().displayMetrics.density
    return if (density > 0f) (px / density + 0.5f).toInt() else px
}
