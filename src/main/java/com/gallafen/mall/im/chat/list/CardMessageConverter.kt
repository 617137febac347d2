/*
 * Turns a chat message into a card payload and picks the list view type for it. parseItem reads
 * the card JSON either from the extension "data" entry or from the message data. getViewType then
 * maps the card id to a fixed view type. For ids 10012, 10013 and 10014 it also sets the sender
 * flag and avatar on the view object.
 */
package com.gallafen.mall.im.chat.list

import cn.gardero.im.core.entity.ConversationInfo
import cn.gardero.im.core.entity.MessageInfo
import com.gallafen.mall.im.util.isUseExtensionDataCard
import com.gallafen.mall.im.viewmodel.MessageVo
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.JsonUtils

/**
 * The conversation supplies the other side's avatar from its local data.
 */
class CardMessageConverter(private val conversation: ConversationInfo) :
    MessageConverter<CardItem> {

    /**
     * Checks run top to bottom, so the exact ids 10012, 10013 and 10014 are matched before the
     * 10000..10999 range can take them. A null item or null card id skips every branch and ends at
     * 99992.
     */
    override fun getViewType(vo: MessageVo<CardItem?>): Int {
        val item = vo.data
        val cardId = item?.cardId
        if (cardId == 30000) {
            return 201002
        }
        if (cardId != null && cardId in 19000..20000) {
            return 200102
        }
        if (cardId == 10014) {
            // sender is true only when the message sender's target id equals the current user id.
            val sender = vo.messageInfo?.sender?.targetId == UserLoginHelper.Companion.getCurrentUserId()
            vo.isSender = sender
            vo.avatar = if (sender) {
                // Own messages take the logged-in user's avatar, which is null when the service or
                // its user info is missing. Other messages use the conversation's "avatar" entry
                // or an empty string.
                ServiceLocator.get(ILoginService::class.java)?.userInformation?.avatar
            } else {
                conversation.localData?.get("avatar")?.toString() ?: ""
            }
            // The side code is appended and parsed: a 10014 card sent by the current user gives
            // "10141", which becomes 10141. The same card from the other side gives 10142.
            return ("1014${getSideCode(sender)}").toInt()
        }
        // Same sender and avatar handling as 10014, with the prefix "1012".
        if (cardId == 10012) {
            val sender = vo.messageInfo?.sender?.targetId == UserLoginHelper.Companion.getCurrentUserId()
            vo.isSender = sender
            vo.avatar = if (sender) {
                ServiceLocator.get(ILoginService::class.java)?.userInformation?.avatar
            } else {
                conversation.localData?.get("avatar")?.toString() ?: ""
            }
            return ("1012${getSideCode(sender)}").toInt()
        }
        if (cardId == 10013) {
            val sender = vo.messageInfo?.sender?.targetId == UserLoginHelper.Companion.getCurrentUserId()
            vo.isSender = sender
            vo.avatar = if (sender) {
                ServiceLocator.get(ILoginService::class.java)?.userInformation?.avatar
            } else {
                conversation.localData?.get("avatar")?.toString() ?: ""
            }
            return ("1013${getSideCode(sender)}").toInt()
        }
        if (cardId != null && cardId in 10000..10999) {
            return 200202
        }
        // Card id 1 gets its own type; every other id, including null, gets 99992.
        return if (cardId == 1) {
            209902
        } else {
            99992
        }
    }

    /**
     * isUseExtensionDataCard chooses the JSON source. Missing JSON or a failed object parse yields
     * null instead of throwing.
     */
    override fun parseItem(messageInfo: MessageInfo): CardItem? {
        val item = if (messageInfo.isUseExtensionDataCard()) {
            val infoJson = messageInfo.extension?.get("data")
            if (infoJson == null) {
                null
            } else {
                try {
                    JsonUtils.parseObject(infoJson, CardItem::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        } else {
            val data = messageInfo.data
            val cardItem = if (data == null) {
                null
            } else {
                try {
                    JsonUtils.parseObject(data, CardItem::class.java)
                } catch (e: Exception) {
                    null
                }
            }
            // Only a 10014 card read from the message data takes buttons from the extension "data"
            // entry.
            if (cardItem != null && cardItem.cardId == 10014) {
                val buttonsJson = messageInfo.extension?.get("data")
                // An empty or missing entry skips the array parse, leaving whatever buttonGroup
                // the card parse set.
                if (!buttonsJson.isNullOrEmpty()) {
                    val buttons =
                        JsonUtils.parseArray(
                            messageInfo.extension?.get("data"),
                            ButtonItem::class.java
                        )
                    // A null list from parseArray also keeps the existing buttonGroup.
                    if (buttons != null) {
                        cardItem.buttonGroup = buttons
                    }
                }
            }
            cardItem
        }
        return item
    }
}
