/*
 * Shows a message-list row that prompts the user to turn on notifications. Its exposure stat and
 * its click stat both carry the message_center and messagepermissions params, and a click opens
 * the system notification settings through the notification service.
 */
package com.gallafen.mall.message.ui

import android.view.View
import android.widget.TextView
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.message.MessageIds
import com.gallafen.mall.message.MessageLayouts
import com.gallafen.notification.api.INotificationService
import com.r2.diablo.arch.componnent.axis.ServiceLocator

class NotifyPromptViewHolder(itemView: View):LogViewHolder<BizMessageItem>(itemView) {

    // Reports the exposure only once per item
    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        data?.let {
            // The flag lives on the item, not the holder, so a recycled holder rebound to an
            // already-seen item does not report it again.
            if (!it.exposed){
                it.exposed = true
                StatTracker.showPermission()
                    .withParams("message_center", "messagepermissions", "")
                    .send()
            }
        }
    }


    override fun onBindData(data: BizMessageItem?) {
        super.onBindData(data)
        // The listener is set again on every bind, and the click stat adds item_type 1 to the
        // params used for exposure.
        itemView.findViewById<TextView>(MessageIds.tv_open_notify).setOnClickListener {
            StatTracker.clickPermission()
                .withParams("message_center", "messagepermissions", "")
                .withParam("item_type", 1)
                .send()
            // Unlike the settings page, no activity is passed here.
            ServiceLocator.get(INotificationService::class.java)?.openNotificationSettingPage()
        }
    }

    companion object {
        private val LAYOUT = MessageLayouts.item_notify_prompt
        fun getLayout():Int{
            return LAYOUT;
        }

        const val KEY_CLOSE_NOTIFY_PROMPT_TIME = "key_close_notify_prompt_time"
    }
}
