/*
 * Null-tolerant parsing helpers. Host allow-list checks go to ExtUtils with AppConfig's hosts.
 * Number and color parsing return a fallback instead of throwing. The tagged color variant also
 * reports the bad value and tag name to StatTracker.
 */
package com.gallafen.mall.utils

import android.graphics.Color
import android.net.Uri
import androidx.annotation.ColorInt
import app.hostconfig.AppConfig
import com.gallafen.common.ext.ExtUtils
import com.gallafen.common.stat.StatTracker

fun Uri?.isAllowedUri():Boolean = ExtUtils.uriMatches(this, AppConfig.allowedHosts())

fun String?.isAllowedString():Boolean = ExtUtils.urlMatches(this, AppConfig.allowedHosts())

//解析可能为float的String
fun parseIntOrZero(str: String): Int {
    return try {
        // Example: "3.9" gives 3, because the fraction is truncated toward zero; "abc" throws and
        // gives 0.
        str.toFloat().toInt()
    } catch (e: Exception) {
        0
    }
}

fun String?.parseColorOrDefault(@ColorInt defaultColor:Int):Int {
    return try {
        Color.parseColor(this)
    } catch (e: Exception) {
        defaultColor
    }
}

/** [color] parsed, or [defaultColor] when it is null or malformed. */
@JvmName("parseColorOrDefaultOf")
fun parseColorOrDefault(color: String?, @ColorInt defaultColor: Int): Int = color.parseColorOrDefault(defaultColor)

/**
 * 带埋点的color解析
 */
fun String?.parseColorTagged(tagName: String, @ColorInt defaultColor: Int): Int {
    return try {
        Color.parseColor(this)
    } catch (e: Exception) {
        StatTracker.newEvent("goods_tag_color_error")
            .put("value", this)
            .put("name", tagName)
            .commit()
        defaultColor
    }
}
