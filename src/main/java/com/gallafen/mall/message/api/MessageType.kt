/*
 * Lists the conversation kinds that IMessageService uses as keys for message-center adapter
 * creators.
 */
package com.gallafen.mall.message.api

enum class MessageType {
    VIP, PRIVATE_CHAT, TRADE, SYSTEM,//系统会话
}
