/*
 * Forwards IPushService to the shared PushMessageDispatcher: observers subscribe there by business
 * type.
 */
package com.gallafen.push

import com.gallafen.push.api.IPushMessageObserver
import com.gallafen.push.api.IPushService
import com.gallafen.push.api.model.AgooMessage
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import push.observer.PushMessageDispatcher

/** Push subscriptions and local messages go through the one [PushMessageDispatcher]. */
@ServiceRegister(serviceInterface = IPushService::class)
class PushServiceImpl : IPushService {

    override fun registerBizType(bizTypes: Array<String>, observer: IPushMessageObserver) {
        PushMessageDispatcher.addBizTypeObserver(bizTypes, observer)
    }

    /**
     * Local messages enter the same onAgooMessage entry that InitAGOO uses for delivered pushes.
     */
    override fun pushLocalMessage(message: AgooMessage) {
        PushMessageDispatcher.onAgooMessage(message)
    }
}
