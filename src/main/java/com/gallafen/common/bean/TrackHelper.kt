package com.gallafen.common.bean

import com.gallafen.common.stat.StatTracker

/** Copies a server [Track] (its A/B test ids) into a stat event. */
object TrackHelper {
    @JvmStatic
    fun appendTrack(tracker: StatTracker?, track: Track?): StatTracker? {
        if (tracker != null && track != null) {
            track.abtestId?.takeIf { it.isNotEmpty() }?.let { tracker.put("abtest_id", it) }
            track.experimentId?.takeIf { it.isNotEmpty() }?.let { tracker.put("experiment_id", it) }
        }
        return tracker
    }
}
