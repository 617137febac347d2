package com.gallafen.base.common

import android.content.Context

/** The network type under the name the device-info builder uses; same answer as [NetworkUtils]. */
object NetworkUtil {
    @JvmStatic
    fun getNetType(context: Context?): String = NetworkUtils.getNetworkType(context)
}
