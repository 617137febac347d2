package com.gallafen.push.agoo

import com.gallafen.push.api.model.AgooMessage

/** Receives the push messages that arrive through the push channel. */
interface AgooMessageHandler {
    fun onAgooMessage(message: AgooMessage?)
}
