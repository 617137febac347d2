/*
 * Turns incoming IM messages into local push notifications. sendPushMessage filters each message
 * through shouldPushMessage and resolves the sender's profile. For one fixed sender id it builds a
 * placeholder profile instead. It then passes the message and profile to sendPushForUser, which
 * builds the notification with a title, a text and a navigation URL. Before posting through
 * IPushService, it looks up the conversation, first locally and then remotely, which may replace
 * the URL. Every step runs through callbacks, and the object keeps no state of its own.
 */
package com.gallafen.mall.im.manager

import android.text.TextUtils
import cn.gardero.im.common.strategy.SourceStrategy
import cn.gardero.im.core.callback.IDataCallback
import cn.gardero.im.core.entity.ConversationInfo
import cn.gardero.im.core.entity.MessageInfo
import cn.gardero.im.core.export.api.IConversationModule
import com.gallafen.mall.im.IMModule
import com.gallafen.mall.im.api.IMService
import com.gallafen.mall.message.bean.SysMesDto
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.util.ConversationUtils
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.usercenter.api.IUserCenterService
import com.gallafen.mall.usercenter.api.LoadUserCallback
import com.gallafen.mall.usercenter.api.model.IMUserInfo
import com.gallafen.push.api.IPushService
import com.gallafen.push.api.model.AgooMessage
import com.gallafen.push.api.model.PushData
import com.gallafen.push.api.model.PushMsg
import com.gallafen.push.api.model.PushMsgExts
import com.gallafen.push.api.model.PushProData
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.JsonUtil
import app.hostconfig.AppConfig
import logging.AppLogger

object SendPushMessage {

    /**
     * Returns true only if a user is logged in and the conversation is not flagged in
     * ConversationManager's map. The sender must be neither the current user nor one of the four
     * listed ids. The target id must contain both the current user id and "|TH_". For example,
     * target "x_u7|TH_9" for current user "u7" passes when another listed-free sender sent it.
     */
    private fun shouldPushMessage(message: MessageInfo): Boolean {
        val currentUserId = UserLoginHelper.getUserId() ?: return false

        if (TextUtils.isEmpty(currentUserId)) {
            return false
        }

        val targetId = message.conversationIdentity.targetId

        // A conversation with no entry in the flag map counts as not flagged.
        val isDND = ConversationManager.getConversationFlags()[targetId] ?: false
        if (isDND) {
            return false
        }

        // 非本人发送消息
        if (message.sender.targetId == currentUserId) {
            return false
        }

        // 会话包含当前用户, 排除指定发送方, 且会话ID含"|TH_"
        return message.conversationIdentity?.targetId?.contains(currentUserId) == true
                && message.sender.targetId != "1000000000000003"
                && message.sender.targetId != "1000000000000002"
                && message.sender.targetId != "1000000000000001"
                && message.sender.targetId != "1000000000000005"
                && message.conversationIdentity.targetId.contains("|TH_")
    }

    /**
     * Looks the conversation up with LOCAL strategy first. A null result or an error falls back to
     * fetchRemoteConversation, so the caller's callback gets a single answer from whichever source
     * responds.
     */
    private fun queryLocalConversation(message: MessageInfo, callback: IDataCallback<ConversationInfo>) {
        val imService = ServiceLocator.getService(IMService::class.java) as? IMModule
        val conversationModule = imService?.loginManager?.serviceManager?.getService(IConversationModule::class.java)
        conversationModule?.listConversationByTarget(
                message.conversationIdentity,
                SourceStrategy.LOCAL,
                object : IDataCallback<ConversationInfo> {
                    override fun onData(info: ConversationInfo?) {
                        if (info != null) {
                            AppLogger.log("TAN_HAO_MSG_IM ConversationManager get local conversationInfo success. info = $info")
                            callback.onData(info)
                        } else {
                            AppLogger.log("TAN_HAO_MSG_IM ConversationManager get local conversationInfo empty.")
                            fetchRemoteConversation(conversationModule, message, callback)
                        }
                    }

                    override fun onError(code: Int, msg: String?, vararg p2: Any?) {
                        AppLogger.log("TAN_HAO_MSG_IM ConversationManager get local conversationInfo error. code = $code, msg = $msg")
                        fetchRemoteConversation(conversationModule, message, callback)
                    }
                }
        )
    }

    /**
     * Forwards the remote answer as is, including null data and error arguments, so the caller's
     * onData must accept a null conversation.
     */
    private fun fetchRemoteConversation(conversationModule: IConversationModule?, info: MessageInfo, callback: IDataCallback<ConversationInfo>) {
        conversationModule?.listConversationByTarget(
                info.conversationIdentity,
                SourceStrategy.REMOTE,
                object : IDataCallback<ConversationInfo> {
                    override fun onData(info: ConversationInfo?) {
                        AppLogger.log("TAN_HAO_MSG_IM ConversationManager get remote conversationInfo success. info = $info")
                        callback.onData(info)
                    }

                    override fun onError(code: Int, msg: String?, vararg p2: Any?) {
                        AppLogger.log("TAN_HAO_MSG_IM ConversationManager get remote conversationInfo error. code = $code, msg = $msg")
                        callback.onError(code, msg, *p2)
                    }
                }
        )
    }

    /**
     * Builds the notification payload for one message. The default navigation URL is the
     * configured host plus "/conversation/" plus the target id. If there is no target id, neither
     * the URL nor userId is set.
     */
    private fun sendPushForUser(user: IMUserInfo, msg: MessageInfo) {
        val msgId = msg.messageId
        //会话信息
        val targetId = msg.conversationIdentity?.targetId
        //消息对象
        val data = PushData().apply {
            this.msgId = msgId
            this.imgUrl = user.avatar ?: ""
            this.showStyle = 1
            if (targetId != null) {
                this.navigationUrl = "https://" + AppConfig.getHost() + "/conversation/" + targetId
                this.userId = targetId
            }
        }

        // Records that a system message supplied its own URL, so the later conversation lookup
        // does not overwrite it.
        var hasFixUrl = false
        if (msg.dataType == "custom_system_message") {
            // Uses the "fixUrl" parameter of the first redirect entry; a null anywhere in this
            // chain keeps the default URL.
            msg.getDataObject(SysMesDto::class.java)?.sysMesRedirectUrl?.values?.firstOrNull()?.params?.get("fixUrl")?.let {
                data.navigationUrl = it
                hasFixUrl = true
            }
        }

        if (msg.dataType == "custom_msg") {
            // A parse failure is treated as no card, so the message is still pushed.
            val cardItem = try {
                msg.data?.let { JsonUtil.parse(it, CardItem::class.java) } as? CardItem
            } catch (e: Exception) {
                null
            }

            // Card messages with cardId 1 end here, before any lookup or push.
            if (cardItem?.cardId == 1) {
                return
            }
        }

        val message = AgooMessage()
        message.messageSource = "im"
        message.messageId = msgId
        val msg1 = PushMsg()
        msg1.exts = PushMsgExts(PushProData("CHAT", data))
        msg1.title = user.name

        // A revokeStatus of 1 replaces the text with a fixed notice. Otherwise the text is the
        // profile's extInfo, falling back to the message summary. It is set only when the message
        // has data.
        if (msg.revokeStatus == 1) {
            msg1.text = "消息涉及违规，已被撤回!"
        } else {
            if (msg.data != null) {
                msg1.text = (user.extInfo
                    ?: ConversationUtils.getLastMessageSummary(msg))
            }
        }
        message.messageBody = msg1

        // The push is posted from both callbacks, so a failed lookup only changes which URL is
        // used, never whether the notification is sent.
        queryLocalConversation(msg, object : IDataCallback<ConversationInfo> {
            override fun onData(info: ConversationInfo?) {
                // Without a target id, with a fixUrl or without a conversation, the URL set above is kept.
                if (!targetId.isNullOrEmpty() && !hasFixUrl && info != null) {
                    val newpath = ConversationUtils.getConversationUrl(info)
                    AppLogger.log("TAN_HAO_MSG_IM ConversationHelper pushLocalMessage new path = $newpath")
                    message.messageBody?.exts?.prodata?.data?.navigationUrl = newpath
                }
                ServiceLocator.getService(IPushService::class.java)?.pushLocalMessage(message)
            }

            override fun onError(code: Int, msg: String?, vararg p2: Any?) {
                ServiceLocator.getService(IPushService::class.java)?.pushLocalMessage(message)
            }
        })
    }

    /**
     * A null list is ignored. Each message is handled on its own, and pushes may be posted in a
     * different order than the list because profile and conversation lookups finish
     * asynchronously.
     */
    fun sendPushMessage(messageInfoList: List<MessageInfo>?) {
        if (messageInfoList != null) {
            for (message in messageInfoList) {

                AppLogger.log("TAN_HAO_MSG_IM onReceiveMessage =======" + message.sender.targetId)

                if (shouldPushMessage(message)) {

                    //推送消息
                    if(message.sender.targetId == "10000001000000000000000") {
                        val userInfo = IMUserInfo().apply {
                            name = ConversationUtils.getLastMessageSummary(message) ?: "你有一条新消息"
                            extInfo = "请到聊聊查看详情"
                        }
                        sendPushForUser(userInfo, message)
                        continue
                    }

                    ServiceLocator.getService(IUserCenterService::class.java)?.getUserInfoViaUid(
                            message.sender.targetId,
                            object : LoadUserCallback {
                                override fun onGetUser(userInfo: IMUserInfo?) {
                                    // When no profile is returned, the message produces no
                                    // notification.
                                    if (userInfo != null) {
                                        sendPushForUser(userInfo, message)
                                    }
                                }
                            }
                    )
                }
            }
        }
    }
}
