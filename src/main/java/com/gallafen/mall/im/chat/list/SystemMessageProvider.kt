/*
 * Gives messages whose content is never parsed a view type from the 9999 family, chosen by whether
 * the logged-in user sent them; parseItem does nothing, so the item payload stays empty.
 */
package com.gallafen.mall.im.chat.list

import cn.gardero.im.core.entity.MessageInfo
import com.gallafen.mall.im.viewmodel.MessageVo
import com.gallafen.mall.login.api.UserLoginHelper

/**
 * 无需解析内容的消息
 */

class SystemMessageProvider : MessageConverter<Unit> {

    override fun getViewType(vo: MessageVo<Unit?>): Int {
        //消息是谁发的
        val senderId = vo.messageInfo?.sender?.targetId
        val isSender = senderId == UserLoginHelper.getUid()
        // Unlike the card and text providers, this one does not set isSender or avatar on the
        // item.
        return "9999${getSideCode(isSender)}".toInt()
    }

    override fun parseItem(messageInfo: MessageInfo) {
    }
}
