/*
 * Creates two notification channels on Android O and later, and does nothing on older versions.
 * The high channel uses IMPORTANCE_HIGH with lights, a white light colour, a badge and public
 * lock-screen visibility. The low channel uses IMPORTANCE_NONE. If the system service is not a
 * NotificationManager, no channel is created.
 */
package com.gallafen.mall.app.inittask

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import androidx.annotation.ChecksSdkIntAtLeast
import environment.AppContext
import com.aligame.superlaunch.task.LaunchTask

class InitNotificationChannelTask : LaunchTask(NAME) {

    private val channelIdHigh = "com.vip.gcmall.N1"
    private val channelName = "探号通知"
    /**
     * The low channel's visible name comes from channelDescription, while the high channel uses
     * channelName.
     */
    private val channelIdLow = "jym.low.level.N"
    private val channelDescription = "探号服务通知"

    @SuppressLint("WrongConstant")
    override fun run() {
        val notifiChannelHigh: NotificationChannel?
        val notifiChannelLow: NotificationChannel?
         if(supportsChannels()){
            notifiChannelHigh = NotificationChannel(channelIdHigh, channelName, NotificationManager.IMPORTANCE_HIGH)
            notifiChannelHigh.enableLights(true)
            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            notifiChannelHigh.setLightColor(Color.WHITE)

            notifiChannelHigh.setShowBadge(true)
            notifiChannelHigh.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
             // IMPORTANCE_NONE means notifications posted to this channel are not shown.
             notifiChannelLow= NotificationChannel(channelIdLow, channelDescription, NotificationManager.IMPORTANCE_NONE)
            val manager = AppContext.getInstance().application.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            // Android keeps the user's settings for a channel id that already exists, so changes
            // to lights, badge or visibility here take effect only where the channel is new.
            manager?.createNotificationChannel(notifiChannelHigh)
            manager?.createNotificationChannel(notifiChannelLow)
        }
    }
    /**
     * The ChecksSdkIntAtLeast annotation on isSdkAtLeast marks its first parameter as the API
     * level being checked, so lint treats a true result as a version check.
     */
    private fun supportsChannels(): Boolean {
        return isSdkAtLeast(Build.VERSION_CODES.O)
    }
    // 封装版本判断
    @ChecksSdkIntAtLeast(parameter = 0)
    private fun isSdkAtLeast(sdk: Int): Boolean {
        return Build.VERSION.SDK_INT >= sdk
    }

    companion object {
        const val NAME = "InitNotificationChannel"
    }
}
