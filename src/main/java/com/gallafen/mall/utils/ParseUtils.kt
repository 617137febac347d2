package com.gallafen.mall.utils

/** The parse helpers of ParseUtilsKt.kt for callers that name them through the class ParseUtilsKt. */
object ParseUtilsKt {
    /** [str] read as a number and truncated; null, empty or non-numeric text gives 0. */
    @JvmStatic
    fun parseIntOrZero(str: String?): Int = com.gallafen.mall.utils.parseIntOrZero(str ?: "")
}
