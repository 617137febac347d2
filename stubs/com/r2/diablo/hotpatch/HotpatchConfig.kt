// Stand-in for the Diablo hot-patch SDK's configuration (not served by any registry).
package com.r2.diablo.hotpatch

import android.content.Context

class HotpatchConfig(private val context: Context?) {

    private var appKey: String? = null

    fun getContext(): Context? = context

    fun setAppKey(appKey: String?): HotpatchConfig {
        this.appKey = appKey
        return this
    }

    fun getAppKey(): String? = appKey
}
