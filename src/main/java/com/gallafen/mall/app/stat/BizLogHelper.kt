package com.gallafen.mall.app.stat

import com.gallafen.common.stat.StatTracker
import com.gallafen.common.stat.UserTrackAdapter

/**
 * Business-log set-up (launch task InitBizLog): starts user tracking and hands every committed
 * [StatTracker] event to [UserTrackAdapter]. Events are delivered once InitBizLogEnable switches
 * business logging on; the ones committed before are held until then.
 */
object BizLogHelper {

    private val userTrackListener = StatTracker.Listener { UserTrackAdapter.commit(it) }

    @JvmStatic
    fun init() {
        UserTrackAdapter.initUserTrack()
        StatTracker.addListener(userTrackListener)
    }
}
