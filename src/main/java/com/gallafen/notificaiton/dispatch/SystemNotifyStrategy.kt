/*
 * Posts a message as an Android system notification. handle first loads the icon URL as a bitmap
 * when one is given, and only then does postNotification build the notification. The notification
 * gets HTML title and text, badge data, and a tap intent that opens the app's launch intent
 * carrying the message and its navigation URI. The post id is the hash of notifyId, so a later
 * message with the same notifyId replaces the earlier one in the tray.
 */
package com.gallafen.notificaiton.dispatch

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.algame.badge.count.BadgeCountManager
import com.gallafen.base.common.NavigationIntents
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.notificaiton.NotificationChannels
import com.gallafen.notification.api.NotifyMessage
import com.r2.diablo.arch.component.imageloader.LoadImageCallback
import environment.AppContext

class SystemNotifyStrategy : NotifyStrategy {

    private fun createBuilder(context: Context): NotificationCompat.Builder {
        // From Android O a channel id is required; older versions use the deprecated constructor
        // without a channel.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(context, NotificationChannels.CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION")
            NotificationCompat.Builder(context)
        }
    }

    private fun showWithIcon(msg: NotifyMessage) {
        // A null or empty iconUrl skips loading, and a failed load still posts the message without
        // a large icon.
        if (!TextUtils.isEmpty(msg.iconUrl)) {
            ImageUtils.loadBitmap(msg.iconUrl, object : LoadImageCallback.SimpleLoadImageCallback() {
                override fun onLoadingComplete(imageUri: String, loadedImage: Bitmap?) {
                    postNotification(msg, loadedImage)
                }

                override fun onLoadingFailed(imageUri: String, throwable: Throwable) {
                    postNotification(msg, null)
                }

            })
        } else {
            postNotification(msg, null)
        }
    }

    private fun postNotification(msg: NotifyMessage, bitmap: Bitmap?) {
        val context: Context = AppContext.getInstance().application
        val mBuilder: NotificationCompat.Builder = createBuilder(context)
        mBuilder.priority = NotificationCompat.PRIORITY_DEFAULT
        // Auto-cancel removes the notification from the tray once the user taps it.
        mBuilder.setAutoCancel(true)
        mBuilder.setTicker(msg.title)
        // The app's own icon resource is reused as the small icon.
        mBuilder.setSmallIcon(AppContext.getInstance().application.applicationInfo.icon)
        mBuilder.setContentTitle(toHtmlText(msg.title))
        mBuilder.setContentText(toHtmlText(msg.content))
        mBuilder.setDefaults(Notification.DEFAULT_LIGHTS)
        if (null != bitmap) {
            mBuilder.setLargeIcon(bitmap)
        }
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        // Request code is the builder's hashCode; FLAG_UPDATE_CURRENT replaces the extras of an
        // existing PendingIntent with the same code and intent. FLAG_IMMUTABLE is required from
        // Android 12 (targetSdk 31).
        val pushIntent: PendingIntent? = PendingIntent.getActivity(
            AppContext.getInstance().application,
            mBuilder.hashCode(),
            NavigationIntents.createLaunchIntent()?.apply {
                // The intent data takes part in intent equality, so messages with different
                // navigation URIs do not share one PendingIntent.
                data = msg.getNavigationUri()
                putExtra("push_msg", msg)
            },
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        mBuilder.setContentIntent(pushIntent)
        val nm = AppContext.getInstance().application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        NotificationChannels.ensureChannel(nm)
        val build: Notification = mBuilder.build()
        // applyBadge gets the finished Notification, so it runs after build and before notify
        // posts it.
        BadgeCountManager.applyBadge(build)
        // Example: two messages with notifyId "a" both post under "a".hashCode(), so the second
        // replaces the first.
        nm.notify(msg.notifyId.hashCode(), build)
    }

    private fun toHtmlText(text: String?): Spanned? {
        // Null or empty text yields null instead of an empty Spanned, which leaves that field
        // blank.
        return if (TextUtils.isEmpty(text)) {
            null
        } else {
            Html.fromHtml(text)
        }
    }

    override fun handle(newMsg: NotifyMessage) {
        // When an icon has to load first, this returns before anything is posted and the callback
        // posts later.
        showWithIcon(newMsg);
    }

    override fun strategyType(): StrategyType = StrategyType.System

}
