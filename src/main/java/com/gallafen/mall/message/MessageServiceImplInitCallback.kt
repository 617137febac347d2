package com.gallafen.mall.message

import com.gallafen.push.api.IPushMessageObserver
import com.gallafen.push.api.model.AgooMessage

/** Receives the OPERATE and CHAT pushes the message service subscribes to and shows them. */
class MessageServiceImplInitCallback : IPushMessageObserver {
    override fun onMessage(bizType: String?, msgType: Int?, msg: AgooMessage?) {
        postMessage(msg)
    }
}
