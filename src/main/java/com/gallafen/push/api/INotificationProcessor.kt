package com.gallafen.push.api

import com.gallafen.push.api.model.AgooMessage

/** Shows a push message itself; answers whether it did. */
interface INotificationProcessor {
    fun showNotification(message: AgooMessage?): Boolean
}
