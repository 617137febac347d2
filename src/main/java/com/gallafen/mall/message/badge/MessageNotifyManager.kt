/*
 * Reacts to framework notifications. On logout it clears the stored topMsgNotification setting. A
 * foreground browser notification passes its url to MessageInterceptorsManager together with a
 * NotifyUrlCallback built on the same url. A background browser notification passes the url
 * without a callback. Any other action, a null notification, or a missing url leads to no action.
 */
package com.gallafen.mall.message.badge

import com.gallafen.mall.message.MessageInterceptorsManager
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import com.r2.diablo.arch.componnent.gundamx.core.Notification2

import environment.AppContext

import logging.AppLogger

class MessageNotifyManager : INotify {
    override fun onNotify(notification: Notification2?) {
        notification?.apply {
            AppLogger.log("MessageLoginManager onNotify() called with: notification = $this")
            // Actions are matched as exact strings, and unknown ones fall through to the empty
            // else branch.
            when (action) {
                "action_account_logout" -> {
                    // On logout the stored topMsgNotification setting is removed (back to on).
                    AppContext.instance().storage().remove("key_message_setting_topMsgNotification")
                }
                "browser_notification_foreground" -> {
                    // If the bundle or its "url" entry is null, ?.also skips the handling
                    // entirely.
                    bundle?.getString("url")?.also { url ->
                        MessageInterceptorsManager.instance().handleUrlWithCallback(
                            url,
                            NotifyUrlCallback(
                                url
                            )
                        )
                    }
                }
                // app 在后台就静默处理通知就行
                "browser_notification_background" -> {
                    bundle?.getString("url")?.also { url ->
                        MessageInterceptorsManager.instance().handleUrl(url)
                    }
                }
                else -> {
                }

            }
        }
    }

    companion object {
        private val TAG = "MessageLoginManager"
    }

}
