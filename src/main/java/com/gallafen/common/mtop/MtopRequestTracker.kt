/*
 * Sends start and failure events for one request at a time to StatTracker as "request_analysis",
 * tagged with the type given at construction. startRequest stores the api, the uptime start and a
 * fresh random UUID trace id, and reportFailure reuses all three.
 */
package com.gallafen.common.mtop

import android.os.SystemClock
import com.gallafen.common.stat.StatTracker
import java.util.UUID

class MtopRequestTracker(private val type: String) {
    private var api: String? = null
    private var startTime: Long = -1
    private var traceId: String? = ""


    fun startRequest(api: String?) {
        this.api = api
        startTime = SystemClock.uptimeMillis()
        traceId = UUID.randomUUID().toString()
        StatTracker
            .newEvent("request_analysis")
            .put("type", type)
            .put("k2", api)
            .put("k3", "start")
            .put("k6", traceId)
            .commit()
    }


    /**
     * Call this after startRequest. Duration is the uptime in milliseconds since that call, and a
     * newer startRequest replaces the stored values.
     */
    fun reportFailure(code: String?, msg: String?) {
        StatTracker
            .newEvent("request_analysis")
            .put("k2", api)
            .put("k3", "failure")
            .put("k6", traceId)
            .put("duration", SystemClock.uptimeMillis() - startTime)
            .put("code", code)
            .put("message", msg)
            .put("type", type)
            .commit()
    }
}
