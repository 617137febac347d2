/*
 * Turns text messages into chat list items. getViewType marks the sender side and picks the avatar
 * the same way the card provider does. It also parses an optional "tips" JSON string from the
 * message extension into extJSON. parseItem decodes the message payload into MessageTextData. The
 * view type shares the side suffix but uses the 1000 prefix.
 */
package com.gallafen.mall.im.chat.list

import android.text.TextUtils
import cn.gardero.im.core.entity.ConversationInfo
import cn.gardero.im.core.entity.MessageInfo
import cn.gardero.im.core.entity.message.data.MessageTextData
import com.alibaba.fastjson.JSONObject
import com.gallafen.mall.im.viewmodel.MessageVo
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.JsonUtils

/**
 * 文本消息
 */

class TextMessageProvider(private val conversationInfo: ConversationInfo) : MessageConverter<MessageTextData> {

    override fun getViewType(vo: MessageVo<MessageTextData?>): Int {
        //消息是谁发的
        val senderId = vo.messageInfo?.sender?.targetId
        val isSender = senderId == UserLoginHelper.getUid()
        vo.isSender = isSender
        //解析JSON尝试拿到tips字段
        val tips = vo.messageInfo?.extension?.get("tips")
        // extJSON is only assigned when tips is present and non-empty; otherwise the item keeps
        // whatever extJSON it already had.
        if (!TextUtils.isEmpty(tips)) {
            // Every pair of backslashes is removed before parsing, so a tips value containing a\\b
            // is parsed as ab.
            vo.extJSON = JsonUtils.parseObject(
                tips?.replace("\\\\", ""),
                JSONObject::class.java
            )
        }
        vo.avatar = when {
            isSender -> {
                ServiceLocator.getService(ILoginService::class.java)?.userInformation?.avatar
            }
            else -> {
                // A missing localData map or avatar entry gives an empty string rather than null.
                conversationInfo.localData?.get("avatar")?.toString() ?: ""
            }
        }
        // The view type is 1000 followed by getSideCode's text for the sender flag.
        return "1000${getSideCode(isSender)}".toInt()
    }

    override fun parseItem(messageInfo: MessageInfo): MessageTextData? {
        // Null data or a parse exception both give a null item.
        return try {
            messageInfo.data?.let { JsonUtils.parseObject(it, MessageTextData::class.java) }
        } catch (e: Exception) {
            null
        }
    }
}
