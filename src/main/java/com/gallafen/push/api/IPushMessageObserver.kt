package com.gallafen.push.api

import com.gallafen.push.api.model.AgooMessage

/** Told about each push message of the business / message types it was registered for. */
interface IPushMessageObserver {
    fun onMessage(bizType: String?, msgType: Int?, msg: AgooMessage?)
}
