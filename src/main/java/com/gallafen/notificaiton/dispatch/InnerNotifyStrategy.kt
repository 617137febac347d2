/*
 * Shows in-app notifications in one floating NotifyWindow at a time. A message whose notifyId
 * matches the open window updates that window in place. Any other message dismisses the old window
 * and opens a new one, which also logs a show event. The window's stay time is read once from the
 * notify_config remote setting. The strategy listens to its own windows, so onWindowClosed clears
 * currentWindow and the next message opens a fresh window.
 */
package com.gallafen.notificaiton.dispatch

import com.gallafen.base.uikit.widget.floating.NotifyMessageWrapper
import com.gallafen.common.adapter.gundamx.BaseBizFragment
import com.gallafen.common.stat.StatTracker
import com.gallafen.notification.api.NotifyMessage
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder
import com.taobao.orange.OrangeConfig
import notifywindow.NotifyWindow

class InnerNotifyStrategy : NotifyStrategy, NotifyWindow.Listener {

    private var stayTime: Long
    private var currentWindow: NotifyWindow? = null

    init {
        // A missing key yields the "3000" default; a non-numeric value fails toLongOrNull and also
        // falls back, e.g. "5000" gives 5000 but "5s" gives 3000.
        stayTime = OrangeConfig.getInstance().getConfig("notify_config", "inner_notification_stay_time", "3000").toLongOrNull() ?: 3000L
    }

    private fun showNewWindow(msg: NotifyMessage) {
        currentWindow?.dismiss()
        // onWindowClosed clears currentWindow without checking which window closed, so the old
        // window is detached before the new one is stored.
        currentWindow?.setListener(null)
        val window = NotifyWindow(toWrapper(msg), stayTime)
        window.setListener(this@InnerNotifyStrategy)
        window.show()
        currentWindow = window
    }

    private fun showOrUpdate(msg: NotifyMessage) {
        // A different notifyId replaces the window and counts as a new show; a matching one only
        // refreshes the content and logs nothing.
        if (currentWindow?.currentNotifyId() != msg.notifyId) {
            showNewWindow(msg)
            val activity = GundamEnvironmentHolder.getInstance()?.getEnvironment()?.currentActivity
            var fragment: BaseBizFragment? = null
            // The show event is attributed to the current fragment only when the activity is a
            // BaseActivity whose fragment is a BaseBizFragment; otherwise null is passed.
            if (activity is BaseActivity) {
                val currentFragment = activity.currentFragment
                if (currentFragment is BaseBizFragment) {
                    fragment = currentFragment
                }
            }
            StatTracker.create("top_tips").setSpm("tanhao.top_tips.windows.0_show", fragment).commit()
        } else {
            updateWindow(msg)
        }
    }

    /**
     * Copies the message field by field, and a null navigationUrl becomes an empty string.
     */
    private fun toWrapper(msg: NotifyMessage): NotifyMessageWrapper {
        return NotifyMessageWrapper(
                msg.messageId,
                msg.title,
                msg.content,
                msg.iconUrl,
                msg.navigationUrl ?: "",
                msg.messageSource,
                msg.pushType,
                msg.bizType,
                msg.msgType,
                msg.extension,
                msg.notifyId
        )
    }

    private fun updateWindow(msg: NotifyMessage) {
        currentWindow?.update(toWrapper(msg))
    }

    override fun onWindowClosed(window: NotifyWindow) {
        // Clears the reference for whichever window reports closing, so the next message opens a
        // new window rather than updating a gone one.
        currentWindow = null
    }

    override fun strategyType(): StrategyType = StrategyType.Inner

    override fun handle(newMsg: NotifyMessage) {
        showOrUpdate(newMsg)
    }
}
