// Stand-in for the Diablo base library's string extensions (not served by any registry).
package com.r2.diablo.arch.library.base.util

/** This text, or "" for null. */
fun String?.valueOrEmpty(): String = this ?: ""
