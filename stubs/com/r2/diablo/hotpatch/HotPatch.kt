// Stand-in for the Diablo hot-patch SDK (not served by any registry). No patch is ever fetched or
// applied here: the installed patch version stays 0.
package com.r2.diablo.hotpatch

import android.content.Context

/** Settings handed to [initHotpatch]. */
class HotpatchBuilder internal constructor() {
    internal var config: HotpatchConfig? = null
    internal var listener: DPatchListener? = null

    fun setConfig(config: HotpatchConfig?) {
        this.config = config
    }

    fun setPatchListener(listener: DPatchListener?) {
        this.listener = listener
    }
}

/**
 * Starts the hot-patch module with the settings made in [block]. With no patch service there is
 * nothing to download, so no patch starts and the listener hears nothing.
 */
fun initHotpatch(context: Context?, block: HotpatchBuilder.() -> Unit) {
    val builder = HotpatchBuilder().apply(block)
    HotPatch.init(context, builder.config, builder.listener)
}

object HotPatch {

    @Volatile
    private var config: HotpatchConfig? = null

    @Volatile
    private var listener: DPatchListener? = null

    @Volatile
    private var initialized = false

    internal fun init(context: Context?, config: HotpatchConfig?, listener: DPatchListener?) {
        this.config = config ?: HotpatchConfig(context)
        this.listener = listener
        initialized = true
    }

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    @JvmStatic
    fun getConfig(): HotpatchConfig? = config

    /** Version of the applied patch; 0 means none. */
    @JvmStatic
    fun patchVersion(): Int = 0
}

object HotPatchInfo {
    @JvmStatic
    fun getPatchVersion(): Int = HotPatch.patchVersion()
}

object PatchVersionUtil {
    @JvmStatic
    fun getPatchVersion(): Int = HotPatch.patchVersion()
}

/**
 * Scanned codes that install a test patch. No patch can be installed here, so no code is taken.
 */
object PatchScanHandler {
    @JvmStatic
    fun handle(text: String?): Boolean = false
}
