/*
 * Base ChatItemListener whose click, shown and long-press callbacks do nothing, so subclasses
 * override only what they need; reporting opens the chat report for the held conversation.
 */
package com.gallafen.mall.im.viewholder

import androidx.fragment.app.FragmentActivity
import cn.gardero.im.core.entity.ConversationInfo
import cn.gardero.im.core.entity.MessageInfo
import com.gallafen.mall.im.util.ReportUtil

abstract  class BaseChatItemListener<T>(private val conversationInfo: ConversationInfo?,
                                        private val activity: FragmentActivity?) : ChatItemListener {
    override fun onMessageClicked(message: MessageInfo?) {
    }

    override fun onItemShown(data: Any?, position: Int, isShow: Boolean) {
    }

    override fun onMessageLongPressed(message: MessageInfo?) {
    }

    override fun reportConversation() {
        // With no conversation, reporting does nothing.
        conversationInfo?.let {
            ReportUtil.gotoChatReport(it, activity)
        }
    }
}
