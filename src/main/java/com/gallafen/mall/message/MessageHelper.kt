/*
 * Shows incoming push messages and merges bursts of them. postMessage stores the newest message
 * and schedules one display 200 ms later; any message that arrives before then replaces the
 * pending one. The delayed runnable takes the pending message and clears it under the AgooMessage
 * class lock, then showMessage records a display event and chooses how to present it. In the main
 * process, messages with showStyle 1 get a notification of kind 2, unless it is intercepted or
 * turned off in settings. They also get sound and vibration, at most once every five seconds. All
 * other messages get a notification of kind 1.
 */
package com.gallafen.mall.message

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Build
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import com.gallafen.common.stat.StatTracker
import com.gallafen.notification.api.INotificationService
import com.gallafen.push.api.model.AgooMessage
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.ProcessUtil
import environment.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import scheduler.postDelay

/**
 * Latest message waiting to be shown; null means no display is scheduled. It is read and written
 * only under the AgooMessage class lock.
 */
private var pendingMessage: AgooMessage? = null

private val clearRunnable = Runnable {
    showPendingMessage()
}

fun postMessage(msg: AgooMessage?) {
    if (msg == null) {
        return
    }
    // only the latest message received within the delay is shown
    val needPost = synchronized(AgooMessage::class.java) {
        val behind = pendingMessage != null
        pendingMessage = msg
        behind
    }
    // Schedules a display only when nothing was pending before. For example, messages A then B
    // within 200 ms schedule one run, which shows only B.
    if (!needPost) {
        postDelay(200, clearRunnable)
    }
}

private fun showPendingMessage() {
    // Takes the pending message and clears it in one locked step, so a message posted after this
    // point schedules a new run.
    val temp: AgooMessage? = synchronized(AgooMessage::class.java) {
        val temp = pendingMessage
        pendingMessage = null
        temp
    }
    if (temp != null) {
        showMessage(temp)
    }
}

/**
 * Uptime in ms when sound and vibration last fired.
 */
private var lastSoundTime = 0L
private fun showMessage(msg: AgooMessage) {
    StatTracker.newEvent("pushV2_msg_show").putArgs(mapOf(
            "msgId" to msg.internalPushData()?.msgId,
            "pushId" to msg.internalPushData()?.pushId,
            "msgType" to msg.msgType?.toString(),
            "bizType" to msg.bizType
    )).commit()
    if (ProcessUtil.isMainProcess()) {
        // If any part of the nested path is missing, the style counts as 0, which takes the kind-1
        // notification branch.
        val showStyle = msg.getMessageBody()?.exts?.prodata?.data?.showStyle ?: 0
        val topMsg = showStyle == 1
        if (topMsg) {
            // Interception suppresses only the notification; the sound and vibration check below
            // still runs.
            if (MessageInterceptorsManager.getInstance().isIntercepted(msg).not()) {
                // 判断设置
                if (AppContext.getInstance().keyValueStorage.get("key_message_setting_topMsgNotification", true)) {
                    ServiceLocator.explicitGetService(INotificationService::class.java)?.showNotification(
                        2,
                        msg.toNotifyMessage()
                    )
                }
            }
            // sound and vibration at most once every 5 seconds
            val current = SystemClock.uptimeMillis()
            if (current - lastSoundTime > 5000) {
                // The timestamp updates even when both sound and vibration are turned off in
                // settings. For example, with last at 10000, a message at 13000 is skipped (3000
                // ms) and one at 16000 fires (6000 > 5000).
                lastSoundTime = current
                if (AppContext.getInstance().keyValueStorage.get("key_message_setting_setting_sound_notify", true)) {
                    // Plays the default notification sound off the main thread. The player
                    // releases itself on completion, on a playback error, or when setup throws.
                    GlobalScope.launch(Dispatchers.IO) {
                        val rt = MediaPlayer()
                        try {
                            val notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                            rt.reset()
                            rt.setDataSource(AppContext.getInstance().application, notification)
                            rt.setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
                            rt.isLooping = false
                            rt.prepare()
                            rt.setOnCompletionListener { it.release() }
                            rt.setOnErrorListener { mp, _, _ ->
                                mp.release()
                                true
                            }
                            rt.start()
                        } catch (e: Exception) {
                            rt.release()
                        }
                    }
                }
                if (AppContext.getInstance().keyValueStorage.get("key_message_setting_setting_shock_notify", true)) {
                    GlobalScope.launch(Dispatchers.IO) {
                        val vibrator = AppContext.getInstance().application.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                        vibrator?.let {
                            // Stops any current vibration, then starts a 200 ms one-shot. API 26
                            // and later use VibrationEffect; older versions use the duration
                            // overload.
                            it.cancel()
                            if (Build.VERSION.SDK_INT >= 26) {
                                vibrator.vibrate(
                                    VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE)
                                )
                            } else {
                                vibrator.vibrate(200)
                            }
                        }
                    }
                }
            }
        } else {
            // Messages whose style is not 1 in the main process, and every message in other
            // processes, go to a kind-1 notification.
            showSystemNotification(msg)
        }
    } else {
        showSystemNotification(msg)
    }
}

/**
 * Nothing is shown when the locator finds no notification service.
 */
private fun showSystemNotification(msg: AgooMessage) {
    ServiceLocator.explicitGetService(INotificationService::class.java)?.showNotification(
        1,
        msg.toNotifyMessage()
    )
}
