package com.gallafen.common.bean

import androidx.annotation.Keep

/** Recommendation tracking info that the server attaches to lists and list items (A/B test ids). */
@Keep
class Track {
    var abtestId: String? = null
    var experimentId: String? = null

    override fun toString(): String = "Track(abtestId=$abtestId, experimentId=$experimentId)"
}
