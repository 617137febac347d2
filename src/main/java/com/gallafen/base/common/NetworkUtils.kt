/*
 * Classifies the active network by asking ConnectivityManager for its transports and, for
 * cellular, asking TelephonyManager for the radio type. A missing context, service or
 * capabilities, or a SecurityException from a missing permission, gives "none". When only the
 * cellular radio type can't be read, the result is "mobile".
 */
package com.gallafen.base.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager

/** The kind of network the device is on now: "wifi", "2g"/"3g"/"4g"/"5g", "mobile", "ethernet" or "none". */
object NetworkUtils {

    @JvmStatic
    fun getNetworkType(context: Context?): String {
        val ctx = context ?: return NONE
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return NONE
        val caps = try {
            cm.getNetworkCapabilities(cm.activeNetwork)
        } catch (e: SecurityException) {
            null
        } ?: return NONE
        // The order matters: a network that reports both Wi-Fi and cellular transport is called
        // "wifi".
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> mobileGeneration(ctx)
            else -> NONE
        }
    }

    /**
     * Maps the data radio type to a generation, for example NETWORK_TYPE_LTE gives "4g". Unknown
     * types fall back to "mobile".
     */
    private fun mobileGeneration(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return "mobile"
        @Suppress("DEPRECATION")
        val type = try {
            // Reading dataNetworkType can need phone-state permission; without it, the
            // SecurityException lands in the catch.
            tm.dataNetworkType
        } catch (e: SecurityException) {
            return "mobile"
        }
        return when (type) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> "2g"
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP -> "3g"
            TelephonyManager.NETWORK_TYPE_LTE -> "4g"
            TelephonyManager.NETWORK_TYPE_NR -> "5g"
            else -> "mobile"
        }
    }

    private const val NONE = "none"
}
