package com.gallafen.mall.goods

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan

/**
 * Formats a goods price for display: "¥" followed by the price, the yen sign drawn smaller than
 * the digits ([textSizeDp]), and a price without fraction digits kept as it is.
 */
object PriceFormatter {
    private const val YUAN = "¥"

    @JvmStatic
    fun format(price: String?, textSizeDp: Int): SpannableString? {
        if (TextUtils.isEmpty(price)) return null
        val text = YUAN + price!!.trim()
        val span = SpannableString(text)
        val signSize = (textSizeDp * 0.7f).toInt().coerceAtLeast(1)
        span.setSpan(AbsoluteSizeSpan(signSize, true), 0, YUAN.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(AbsoluteSizeSpan(textSizeDp, true), YUAN.length, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }
}
