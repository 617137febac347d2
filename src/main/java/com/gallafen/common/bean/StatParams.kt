package com.gallafen.common.bean

import com.gallafen.common.stat.StatTracker

/** Helpers for stat parameters. */
object StatParams {
    /** Adds the parameter to the tracker (nothing for a null value) and returns the tracker. */
    @JvmStatic
    fun addParam(tracker: StatTracker, key: String, value: String?): StatTracker =
        if (value == null) tracker else tracker.put(key, value)
}
