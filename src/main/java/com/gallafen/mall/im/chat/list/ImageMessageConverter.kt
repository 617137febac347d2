/*
 * Parses the payload of an image message and chooses a view type that depends on who sent it.
 * Choosing the type also sets the sender flag and avatar on the view object.
 */
package com.gallafen.mall.im.chat.list

import cn.gardero.im.core.entity.ConversationInfo
import cn.gardero.im.core.entity.MessageInfo
import cn.gardero.im.core.entity.message.data.MessageImageData
import com.gallafen.mall.im.viewmodel.MessageVo
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.JsonUtils

class ImageMessageConverter(private val conversation: ConversationInfo) :
    MessageConverter<MessageImageData> {

    /**
     * The type is "1010" plus the side code: 10101 for own images, 10102 for received ones.
     */
    override fun getViewType(vo: MessageVo<MessageImageData?>): Int {
        val sender = vo.messageInfo?.sender?.targetId == UserLoginHelper.Companion.getCurrentUserId()
        vo.isSender = sender
        vo.avatar = if (sender) {
            ServiceLocator.get(ILoginService::class.java)?.userInformation?.avatar
        } else {
            // Received images use the conversation's "avatar" entry, or an empty string when it is
            // absent.
            conversation.localData?.get("avatar")?.toString() ?: ""
        }
        return ("1010${getSideCode(sender)}").toInt()
    }

    override fun parseItem(messageInfo: MessageInfo): MessageImageData? {
        // Null data or a failed parse gives a null item, and createEntry still wraps that null
        // item.
        val data = messageInfo.data ?: return null
        return try {
            JsonUtils.parseObject(data, MessageImageData::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
