// Stand-in for an obfuscated Diablo base library helper (JSON in and out) (not served by any registry).
package com.r2.diablo.arch.library.base.util

import com.google.gson.Gson

/** a(json, type) parses JSON into [type] (null for empty or bad text); d(value) writes JSON text. */
@Suppress("ClassName")
object g_2 {

    private val gson = Gson()

    @JvmStatic
    fun <T> a(json: String?, type: Class<T>): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson(json, type)
        } catch (e: Exception) {
            null
        }
    }

    /** Text stays as it is; anything else becomes JSON text; null becomes "". */
    @JvmStatic
    fun d(value: Any?): String = when (value) {
        null -> ""
        is CharSequence -> value.toString()
        else -> gson.toJson(value)
    }
}
