package config

/** Build facts of the app (application id com.vip.gcmall, version 1.4.0 / 1040). */
object BuildConstants {

    const val APPLICATION_ID = "com.vip.gcmall"

    @JvmField
    val versionName: String = "1.4.0"

    @JvmField
    val versionCode: Int = 1040

    /** A release build: no debug-only screens or logs. */
    @JvmField
    val DEBUG: Boolean = false

    /** The install channel; the Application sets it first thing at start-up. */
    @JvmStatic
    var channelId: String = ""
}
