package com.gallafen.mall.app.stat

import android.os.SystemClock
import com.taobao.application.common.IAppLaunchListener
import java.util.Collections

/**
 * Timings of this process's launch, in milliseconds since [recordLaunchStartTime]: when each
 * launch stage was raised, when the boot finished, and (from the APM launch listener) when the
 * cold launch first drew and became interactive.
 */
class StartupTimeData private constructor() : IAppLaunchListener {

    @Volatile
    private var launchStartTime: Long = -1L

    private val stageTimes: MutableMap<String, Long> = Collections.synchronizedMap(LinkedHashMap())

    @Volatile
    private var bootDuration: Long = -1L

    @Volatile
    private var firstDrawTime: Long = -1L

    @Volatile
    private var interactiveTime: Long = -1L

    private fun elapsed(): Long =
        if (launchStartTime < 0) -1L else SystemClock.uptimeMillis() - launchStartTime

    /** Notes when [stageName] was first raised; a stage raised again keeps its first time. */
    fun recordStage(stageName: String) {
        val time = elapsed()
        synchronized(stageTimes) {
            if (!stageTimes.containsKey(stageName)) stageTimes[stageName] = time
        }
    }

    fun recordBootFinished(duration: Long) {
        bootDuration = duration
    }

    override fun onLaunchChanged(launchType: Int, status: Int) {
        if (launchType != IAppLaunchListener.COLD) return
        when (status) {
            IAppLaunchListener.STATUS_FIRST_DRAW -> if (firstDrawTime < 0) firstDrawTime = elapsed()
            IAppLaunchListener.STATUS_INTERACTIVE -> if (interactiveTime < 0) interactiveTime = elapsed()
        }
    }

    companion object {
        private val instance = StartupTimeData()

        @JvmStatic
        fun getInstance(): StartupTimeData = instance

        /** Marks the launch start; the first call counts. */
        @JvmStatic
        fun recordLaunchStartTime() {
            if (instance.launchStartTime < 0) {
                instance.launchStartTime = SystemClock.uptimeMillis()
            }
        }
    }
}
