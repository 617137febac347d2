package com.gallafen.base.common

/**
 * Reads a conversation's "displayApp" (which apps show it): an app type number, or an app name.
 * This app (tanhao) is type 4; 0 for anything unknown.
 */
object DisplayAppResolver {
    const val APP_TYPE_TANHAO = 4

    private val NAMED_TYPES = mapOf("jym" to 1, "jiaoyimao" to 1, "tanhao" to APP_TYPE_TANHAO)

    @JvmStatic
    fun getAppType(displayApp: String?): Int {
        val value = displayApp?.trim()?.lowercase() ?: return 0
        return value.toIntOrNull() ?: NAMED_TYPES[value] ?: 0
    }
}
