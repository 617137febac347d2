package com.gallafen.base.common

import android.annotation.SuppressLint
import android.provider.Settings
import environment.AppContext

/**
 * Device identifiers from the system. Only the Android id is read; IMEI, IMSI and MAC address are
 * not available to apps (privacy), so they are empty.
 */
object AndroidIdProvider {

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidId(): String = try {
        Settings.Secure.getString(AppContext.getInstance().getContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    } catch (e: RuntimeException) {
        ""
    }

    @JvmStatic
    fun getImei(): String = ""

    @JvmStatic
    fun getImsi(): String = ""

    @JvmStatic
    fun getMac(): String = ""
}
