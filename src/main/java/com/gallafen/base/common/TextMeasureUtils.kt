package com.gallafen.base.common

import android.content.Context
import android.graphics.Paint
import android.util.TypedValue

/** Width of text as a TextView would draw it. */
object TextMeasureUtils {
    /** The width in pixels of [text] drawn at [textSizeSp] sp. */
    @JvmStatic
    fun measureTextWidth(context: Context?, text: String?, textSizeSp: Int): Float {
        if (text.isNullOrEmpty()) return 0f
        val metrics = (context?.resources ?: android.content.res.Resources.getSystem()).displayMetrics
        val paint = Paint()
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp.toFloat(), metrics)
        return paint.measureText(text)
    }
}
