// Stand-in for the Diablo base library's bundle readers (not served by any registry).
package com.r2.diablo.arch.library.base.util

import android.content.Intent
import android.os.Bundle

/**
 * Reads a value from a Bundle (or an Intent's extras) whatever form it was stored in: a number or
 * boolean stored as text is parsed, and a missing or unreadable value gives the default.
 */
object BundleArgUtil {

    @JvmStatic
    @JvmOverloads
    fun getString(bundle: Bundle?, key: String, defaultValue: String? = null): String? {
        val value = bundle?.get(key) ?: return defaultValue
        return value.toString()
    }

    @JvmStatic
    @JvmOverloads
    fun getLong(bundle: Bundle?, key: String, defaultValue: Long = 0L): Long =
        when (val value = bundle?.get(key)) {
            is Number -> value.toLong()
            is String -> value.toLongOrNull() ?: defaultValue
            else -> defaultValue
        }

    @JvmStatic
    @JvmOverloads
    fun getInt(bundle: Bundle?, key: String, defaultValue: Int = 0): Int =
        when (val value = bundle?.get(key)) {
            is Number -> value.toInt()
            is String -> value.toIntOrNull() ?: defaultValue
            else -> defaultValue
        }

    @JvmStatic
    @JvmOverloads
    fun getBoolean(bundle: Bundle?, key: String, defaultValue: Boolean = false): Boolean =
        when (val value = bundle?.get(key)) {
            is Boolean -> value
            is String -> if (value.equals("true", true)) true else if (value.equals("false", true)) false else defaultValue
            is Number -> value.toInt() != 0
            else -> defaultValue
        }

    @JvmStatic
    @JvmOverloads
    fun getString(intent: Intent?, key: String, defaultValue: String? = null): String? =
        getString(intent?.extras, key, defaultValue)

    @JvmStatic
    @JvmOverloads
    fun getLong(intent: Intent?, key: String, defaultValue: Long = 0L): Long =
        getLong(intent?.extras, key, defaultValue)

    @JvmStatic
    @JvmOverloads
    fun getBoolean(intent: Intent?, key: String, defaultValue: Boolean = false): Boolean =
        getBoolean(intent?.extras, key, defaultValue)
}
