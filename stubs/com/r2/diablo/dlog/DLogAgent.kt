// Stand-in for the Diablo DLog (log upload) SDK (not served by any registry).
package com.r2.diablo.dlog

import android.util.Log

/** Settings of the log agent; the defaults upload nothing. */
class InitConfig

/**
 * The log agent: [init] takes the settings, [delayInit] the server environment. Nothing is uploaded
 * here; the agent only records that it was set up.
 */
object DLogAgent {

    @Volatile
    private var config: InitConfig? = null

    @Volatile
    private var env: Any? = null

    @JvmStatic
    fun init(config: InitConfig?) {
        this.config = config
        Log.d("DLog", "init")
    }

    @JvmStatic
    fun delayInit(env: Any?) {
        this.env = env
        Log.d("DLog", "delayInit env=$env")
    }

    @JvmStatic
    fun isInitialized(): Boolean = config != null

    @JvmStatic
    fun getEnv(): Any? = env
}
