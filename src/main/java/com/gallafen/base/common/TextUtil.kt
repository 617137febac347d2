/*
 * Null and zero-length text count as empty, but text of only spaces does not.
 */
package com.gallafen.base.common

/** Null-safe text checks. */
object TextUtil {
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()
}
