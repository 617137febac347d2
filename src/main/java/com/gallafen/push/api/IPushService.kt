package com.gallafen.push.api

import androidx.annotation.Keep
import com.gallafen.push.api.model.AgooMessage

@Keep
interface IPushService {

    /** Subscribes [observer] to the push messages of the given business types. */
    fun registerBizType(bizTypes: Array<String>, observer: IPushMessageObserver)

    /** Hands a message made on the device to the observers, as if it had been pushed. */
    fun pushLocalMessage(message: AgooMessage)
}
