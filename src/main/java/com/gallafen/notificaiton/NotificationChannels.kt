package com.gallafen.notificaiton

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build

object NotificationChannels {

    /** The channel that system notifications are posted to (see SystemNotifyStrategy); InitNotificationChannelTask creates it. */
    const val CHANNEL_ID = "com.gallafen.mall.N1"
    const val CHANNEL_NAME = "探号通知"

    /**
     * From Android O a notification posted to a missing channel is not shown: creates the channel
     * when the manager does not have it yet.
     */
    @JvmStatic
    fun ensureChannel(nm: NotificationManager?) {
        if (nm == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        if (nm.getNotificationChannel(CHANNEL_ID) != null) return
        val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
        channel.setShowBadge(true)
        nm.createNotificationChannel(channel)
    }
}
