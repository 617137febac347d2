/*
 * Styles price text. buildPriceSpannable adds a yuan-sign prefix, sizes and bolds the sign, and
 * shrinks the decimal part to 12dp. loadPriceFont returns the price font on API 26 and above with
 * a non-null context. It returns the default typeface otherwise or when the lookup fails.
 */
package com.gallafen.mall.utils

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import androidx.core.content.res.ResourcesCompat
import fonts.FontResources

object PriceTextHelper {

    // 使用自定义字体（兼容低于 API 26 的设备）
    fun loadPriceFont(context: Context?): Typeface {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context != null) {
            try {
                ResourcesCompat.getFont(context, FontResources.priceFont)
                    ?: Typeface.defaultFromStyle(Typeface.NORMAL)
            } catch (e: Exception) {
                Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        } else {
            Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }

    // 构建价格 spannable 用于高亮金额
    fun buildPriceSpannable(priceStr: String, priceUnitSize: Int): SpannableString {
        var processedPrice = priceStr
        if (processedPrice.endsWith(".0")) {
            // replace drops every ".0" in the string, not only the trailing one. For example,
            // "12.0" becomes "12", while "12.50" is left alone because it does not end in ".0".
            processedPrice = processedPrice.replace(".0", "")
        }

        // 使用 Unicode 转义的人民币符号（￥）
        val spannable = SpannableString("\uFFE5 $processedPrice")
        // Offsets 0 to 1 cover only the sign; true makes priceUnitSize a dp value.
        spannable.setSpan(AbsoluteSizeSpan(priceUnitSize, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 应用 SpannableString 的 setSpan 方法，设置 StyleSpan，将符号设置为加粗（Typeface.BOLD）
        val boldTypeFaceSpan = SpannableString(spannable)
        boldTypeFaceSpan.setSpan(StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (processedPrice.contains(".")) {
            // The +2 skips the sign and space prefix. For "12.5" the text is "￥ 12.5" and the span
            // runs from offset 4 to 6, covering ".5".
            boldTypeFaceSpan.setSpan(
                AbsoluteSizeSpan(12, true),
                processedPrice.indexOf(".") + 2,  processedPrice.length + 2,// 包含小数点本身和小数点后面的所有
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return boldTypeFaceSpan
    }
}
