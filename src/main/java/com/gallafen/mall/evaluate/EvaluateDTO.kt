package com.gallafen.mall.evaluate

import androidx.annotation.Keep

/**
 * The app-rating prompt sent by push (msgType 1003): its texts, the store link, the quiet period
 * between prompts (ms) and whether the user has already rated.
 */
@Keep
class EvaluateDTO {
    var title: String? = null
    var content: String? = null
    var jumpUrl: String? = null
    var fatigueTime: Long? = null
    var conditionOfHasScored: Boolean? = null
}
