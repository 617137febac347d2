/*
 * Callbacks a chat item raises for clicks, long presses, item exposure and conversation reporting.
 */
package com.gallafen.mall.im.viewholder

import cn.gardero.im.core.entity.MessageInfo

interface ChatItemListener {
    fun onMessageClicked(message: MessageInfo?)
    fun onItemShown(data: Any?, position: Int, isShow: Boolean)
    fun onMessageLongPressed(message: MessageInfo?)

    fun reportConversation()
}
