/*
 * Turns null numbers into zero, so safeInt(null) returns 0.
 */
package com.gallafen.common.ext

/** Null-safe number helpers. */
object NumberExt {
    @JvmStatic
    fun safeLong(value: Long?): Long = value ?: 0L

    @JvmStatic
    fun safeInt(value: Int?): Int = value ?: 0
}
