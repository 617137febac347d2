package com.gallafen.base.common

/** Small text checks. */
object StringUtils {
    /** True for text that holds something other than blanks. */
    @JvmStatic
    fun isValid(text: CharSequence?): Boolean = !text.isNullOrBlank()
}
