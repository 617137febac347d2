package com.gallafen.privacy.util

import com.gallafen.common.stat.StatTracker

/**
 * Reports the user's answers in the first-launch privacy flow: the dialog was shown, and for each
 * step (1 = privacy dialog, 2 = reminder, 3 = final prompt) whether the user agreed.
 */
object PrivacyStatisticsUtil {

    private const val EVENT = "privacy_agreement"

    @JvmStatic
    fun statisticsShow() {
        StatTracker.event(EVENT).put("action", "show").commit()
    }

    /** Reports the answer; the report is sent on the stat pipeline's own schedule. */
    @JvmStatic
    fun statistics(agree: Boolean, type: Int) {
        event(agree, type).commit()
    }

    /** Reports the answer on the calling thread; true when the report was handed over. */
    @JvmStatic
    fun statisticsSync(agree: Boolean, type: Int): Boolean {
        val tracker = event(agree, type)
        tracker.commit()
        return tracker.isCommitted()
    }

    private fun event(agree: Boolean, type: Int): StatTracker =
        StatTracker.event(EVENT).put("action", "answer").put("agree", agree).put("type", type)
}
