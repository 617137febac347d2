package com.gallafen.mall.im.viewholder

import cn.gardero.im.core.entity.MessageInfo

interface ChatItemListener<T> {
    fun onMessageClicked(message: MessageInfo?)
    fun onItemShown(data: T?, position: Int, isShow: Boolean)
    fun onMessageLongPressed(message: MessageInfo?)

    fun reportConversation()
}
