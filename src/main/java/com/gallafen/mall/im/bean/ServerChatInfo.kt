package com.gallafen.mall.im.bean

import androidx.annotation.Keep

/**
 * The server's answer for a chat opened by biz id (IMPaasConversation.getConversation): the
 * existing cid if there is one, else the peer and goods to create it with, and whether this user
 * may send messages there.
 */
@Keep
class ServerChatInfo {
    var cid: String? = null
    var toUid: String? = null
    var goodsId: String? = null
    var goodsName: String? = null
    var imKey: String? = null
    var canSendMessageStatus: Int? = null
    var errorMsg: String? = null

    override fun toString(): String =
        "ServerChatInfo(cid=$cid, toUid=$toUid, goodsId=$goodsId, canSendMessageStatus=$canSendMessageStatus, errorMsg=$errorMsg)"
}
