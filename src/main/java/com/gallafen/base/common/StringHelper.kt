/*
 * Null and "" count as empty, but whitespace-only text does not.
 */
package com.gallafen.base.common

/** Null-safe text checks. */
object StringHelper {
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()
}
