package com.gallafen.base.common

/**
 * The app store's record of this install: the store ([brand]), its attribution text (the link
 * the user came from) and the store's times (ms).
 */
class AppStoreTrackInfo(
    val brand: String,
    val trackInfo: String?,
    val enterAgTime: String? = null,
    val installedFinishTime: String? = null,
    val startDownloadTime: String? = null,
) {
    override fun toString(): String =
        "AppStoreTrackInfo(brand=$brand, trackInfo=$trackInfo, enterAgTime=$enterAgTime, " +
            "installedFinishTime=$installedFinishTime, startDownloadTime=$startDownloadTime)"

    /** The record as JSON text (fields that are null are left out). */
    fun toJsonString(): String = com.google.gson.Gson().toJson(this)
}
