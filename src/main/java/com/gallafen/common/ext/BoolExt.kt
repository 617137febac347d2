/*
 * Treats null as false: isTrue(null) is false, isFalse(null) true.
 */
package com.gallafen.common.ext

/** Null-safe Boolean checks. */
object BoolExt {
    @JvmStatic
    fun isTrue(value: Boolean?): Boolean = value == true

    @JvmStatic
    fun isFalse(value: Boolean?): Boolean = value != true
}
