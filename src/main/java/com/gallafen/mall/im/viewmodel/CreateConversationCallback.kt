/*
 * Receives the outcome of ConversationManager.createConversation and reports it to the
 * ChatViewModel: a conversation goes through checkConversation, while a null conversation or an
 * error ends in dispatchFinalError.
 */
package com.gallafen.mall.im.viewmodel

import cn.gardero.im.core.callback.IDataCallback
import cn.gardero.im.core.entity.ConversationInfo
import logging.AppLogger

class CreateConversationCallback(private val viewModel: ChatViewModel) : IDataCallback<ConversationInfo> {
    override fun onData(conversationInfo: ConversationInfo?) {
        val cid = conversationInfo?.conversationIdentity?.targetId
        AppLogger.info("ChatViewModel bizIdConvertConversation create Conversation =" + conversationInfo + ", cid = " + cid)
        if (conversationInfo != null) {
            viewModel.checkConversation(conversationInfo)
        } else {
            viewModel.dispatchFinalError(10009,"创建会话成功，但返回空会话")
        }
    }

    override fun onError(code: Int, message: String?, vararg extras: Any?) {
        AppLogger.error("ChatViewModel bizIdConvertConversation create Conversation fail, code=$code, message=$message")
        // Only SDK code 10 gets a fixed text for the user; any other code leaves showMessage null,
        // so the default text with [10008] is shown.
        val showMessage = if (code == 10) "\t\t\t\t当前商品不支持聊聊\n请稍后再试或者浏览其他商品" else null
        viewModel.dispatchFinalError(10008, "$code-$message", showMessage)
    }
}
