/*
 * Turns any String into a styled price span by delegating to PriceTextHelper.buildPriceSpannable.
 */
package com.gallafen.mall.utils

import android.text.SpannableString

/**
 * 扩展函数：将 String 转换为带样式的 SpannableString
 */
fun String.toPriceSpannable(priceUnitSize: Int): SpannableString {
    return PriceTextHelper.buildPriceSpannable(this, priceUnitSize)
}
