package com.gallafen.mall.message

import com.gallafen.notification.api.NotifyMessage
import com.gallafen.push.api.model.AgooMessage

/**
 * The notification for a push: its title and text, the data's icon and page, and a notify id
 * that is the peer user (so one conversation's messages replace each other) or else the message.
 */
fun AgooMessage.toNotifyMessage(): NotifyMessage {
    val data = internalPushData()
    return NotifyMessage(
        messageId = messageId ?: data?.msgId,
        title = messageBody?.title,
        content = messageBody?.text,
        iconUrl = data?.imgUrl,
        navigationUrl = data?.navigationUrl,
        messageSource = messageSource,
        pushType = messageBody?.exts?.prodata?.bizType,
        bizType = bizType,
        msgType = msgType,
        extension = data?.extension,
        notifyId = data?.userId ?: messageId ?: data?.msgId
    )
}
