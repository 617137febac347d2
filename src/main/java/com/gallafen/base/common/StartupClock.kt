package com.gallafen.base.common

import android.os.SystemClock

/**
 * The process's launch origin: the SystemClock.uptimeMillis at which the Application began its
 * onCreate. Launch timings are measured from it.
 */
object StartupClock {

    @Volatile
    private var startTime: Long = -1L

    /** Sets the origin; the first call counts. */
    @JvmStatic
    fun setStartTime(uptimeMillis: Long) {
        if (startTime < 0) startTime = uptimeMillis
    }

    /** The origin, or -1 when it was never set. */
    @JvmStatic
    fun getStartTime(): Long = startTime

    /** Milliseconds since the origin, or -1 when it was never set. */
    @JvmStatic
    fun elapsed(): Long = if (startTime < 0) -1L else SystemClock.uptimeMillis() - startTime
}
