/*
 * Turns card messages into chat list items. getViewType compares the sender with the logged-in uid
 * to mark the item as sent or received. It then fills the avatar from the login service for own
 * messages, or from the conversation's cached local data for others, and returns a view type.
 * parseItem decodes the message's JSON payload into a CardItem.
 */
package com.gallafen.mall.im.chat.list

import cn.gardero.im.core.entity.ConversationInfo
import cn.gardero.im.core.entity.MessageInfo
import com.gallafen.mall.im.viewmodel.MessageVo
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.JsonUtils

/**
 * 卡片消息
 */

class CardMessageProvider(private val conversationInfo: ConversationInfo) : MessageConverter<CardItem> {

    override fun getViewType(vo: MessageVo<CardItem?>): Int {
        //消息是谁发的
        val senderId = vo.messageInfo?.sender?.targetId
        // A null sender counts as received unless getUid also returns null.
        val isSender = senderId == UserLoginHelper.getUid()
        vo.isSender = isSender
        vo.avatar = when {
            isSender -> {
                ServiceLocator.getService(ILoginService::class.java)?.userInformation?.avatar
            }
            else -> {
                conversationInfo.localData?.get("avatar")?.toString() ?: ""
            }
        }
        // The view type is the digits 1011 followed by getSideCode's text for this side, parsed
        // back to an Int.
        return "1011${getSideCode(isSender)}".toInt()
    }

    override fun parseItem(messageInfo: MessageInfo): CardItem? {
        // Returns null both when the message has no data and when the JSON cannot be mapped to
        // CardItem.
        return try {
            messageInfo.data?.let { JsonUtils.parseObject(it, CardItem::class.java) }
        } catch (e: Exception) {
            null
        }
    }
}
