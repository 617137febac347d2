/*
 * Decides which conversations the list shows, turns a last message into a one-line summary, finds
 * the peer's uid and builds a conversation's link. filterVisibleConversations runs
 * shouldShowConversation on each entry, and that calls getLastMessageSummary, so changing a
 * summary can change which conversations appear. Inputs come from each conversation's extension
 * map and summary, and summarising an extension-data card caches the parsed card in the message's
 * viewMap.
 */
package com.gallafen.mall.im.util

import android.text.TextUtils

import cn.gardero.im.core.entity.ConversationInfo
import cn.gardero.im.core.entity.MessageInfo
import cn.gardero.im.core.entity.message.data.MessageTextData

import com.alibaba.fastjson.JSONObject
import com.gallafen.base.common.DisplayAppResolver
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.login.api.UserLoginHelper
import com.r2.diablo.arch.library.base.util.ExceptionUtil
import com.r2.diablo.arch.library.base.util.JsonUtil
import app.hostconfig.AppConfig
import logging.AppLogger

object ConversationUtils {
    /**
     * A conversation is shown in two cases. The first is a "tanhao_" scene or display-app type 4,
     * not excluded by the flag, whose last message summarises to non-empty text. The second is a
     * last message with revokeStatus 1. For example, a "tanhao_x" conversation whose last text is
     * "  " trims to "" and stays hidden unless that message was revoked.
     */
    private fun shouldShowConversation(conversationInfo: ConversationInfo): Boolean {
        // Only the text "true", in any letter case, excludes the conversation; a missing or other
        // value counts as false.
        val excludeFromConversationListTanHaoV1 = conversationInfo.extension["excludeFromConversationListTanHaoV1"]?.toBoolean() ?: false
        val scene = conversationInfo.extension["scene"]
        val displayApp = conversationInfo.extension["displayApp"]

        // 叹号会话：最后一条消息摘要不为空时展示
        if (excludeFromConversationListTanHaoV1 ==false&&((scene != null && scene.startsWith("tanhao_"))||(displayApp != null && DisplayAppResolver.getAppType(displayApp) == 4))){
            if (conversationInfo.summary?.lastMessage?.let { getLastMessageSummary(it) }?.isNotEmpty() == true) {
                return true
            }
        }
        // 检查最后一条消息是否为已撤回状态
        return conversationInfo.summary?.lastMessage?.revokeStatus == 1
    }

    fun filterVisibleConversations(source: List<ConversationInfo>?):
            List<ConversationInfo> {
        val allList = mutableListOf<ConversationInfo>()
        // A null source gives an empty list. If an exception is thrown, the loop stops and the
        // entries kept so far are returned, after the error is logged and reported as an
        // im_conversation_fail event.
        try {
            source?.forEach {
                if (shouldShowConversation(it)) allList.add(it)
            }
        } catch (e: Exception) {
            AppLogger.error(e)
            StatTracker.create("im_conversation_fail").put("message", ExceptionUtil.getMessage(e)).commit()
        }
        return allList
    }

    /**
     * 最后一条消息获取 转换为消息单行的摘要信息
     * @param lastMsg 最后一条消息内容
     */
    fun getLastMessageSummary(lastMsg: MessageInfo): String? {
        // A null or empty dataType gives null, and a type not matched below gives "未知消息". A card
        // whose title is " Sale " gives "[Sale]", and one with an empty title gives "[卡片]".
        val dataType = lastMsg.dataType
        var result: String? = null
        if (TextUtils.isEmpty(dataType)) {
            result = null
        } else {
            when (dataType) {
                "text" -> {
                    val msg = lastMsg.getDataObject(MessageTextData::class.java)
                    result = if (msg == null || msg.content == null) {
                        null
                    } else {
                        msg.content.trim()
                    }
                }

                "pic", "custom_history_pic" ->
                    result = "[图片]"
                "custom_msg", "custom_notify_card",
                "custom_common_function_card" -> {

                    val cardItem = if (lastMsg.isUseExtensionDataCard()) {
                        // The card parsed from the extension is kept in viewMap under
                        // "data_object", so each message's JSON is parsed once. After a failed
                        // parse the cache holds null, and the next call parses again.
                        var cardItem: CardItem? = lastMsg.viewMap["data_object"] as? CardItem
                        if (cardItem == null) {
                            cardItem = lastMsg.extension["data"]?.let {
                                try {
                                    JsonUtil.parseObject(it, CardItem::class.java)
                                } catch (e: Exception) {
                                    null
                                }
                            }
                            lastMsg.viewMap["data_object"] = cardItem
                        }
                        cardItem
                    } else {
                        lastMsg.getDataObject(CardItem::class.java)
                    }
                    val cardTitle = cardItem?.getTitleString()
                    result = if (TextUtils.isEmpty(cardTitle)) {
                        "[卡片]"
                    } else {
                        "[" + cardTitle?.trim() + "]"
                    }
                }

                "custom_system_message" -> {
                    val json = lastMsg.getDataObject(JSONObject::class.java)
                    val title = json?.getString("title")
                    result = if (TextUtils.isEmpty(title)) {
                        "[卡片]"
                    } else {
                        title?.trim().toString()
                    }
                }
                else -> result = "未知消息"
            }
        }
        return result
    }
    /**
     * Returns the uid that is not the logged-in user's. With uid "A" and toUid "B", login "A"
     * gives "B" and login "C" gives "A". A null conversation, or an empty uid or toUid, gives "".
     */
    fun getPeerUid(data: ConversationInfo?): String {
        val extension = data?.extension
        return extension?.let {
            if (TextUtils.isEmpty(it["toUid"]) || TextUtils.isEmpty(it["uid"])) null
            else if (UserLoginHelper.getLoginUid() == it["uid"]) it["toUid"]
            else it["uid"]
        } ?: ""
    }
    /**
     * A non-empty navigationUrl in the extension wins. Otherwise a link is built on the app host
     * from the target id, with its own path for the deliver_service scene, so the result is never
     * null.
     */
    fun getConversationUrl(
        info: ConversationInfo?,
    ): String? {
        val targetId = info?.conversationIdentity?.targetId
        var navigationUrl: String? = info?.extension?.get("navigationUrl")

        if (navigationUrl.isNullOrEmpty()) {
            val scene = info?.extension?.get("scene")
            navigationUrl = when {
                scene == "deliver_service" -> {
                    "https://${AppConfig.getHost()}/tbconversation/fulfillment/$targetId"
                }
                else -> {
                    "https://${AppConfig.getHost()}/conversation/$targetId"
                }
            }
        }

        return navigationUrl
    }
}
