/*
 * Mutable holder of icon URL, unread count (default 0) and cid.
 */
package com.gallafen.mall.im.bean

data class VipConversationInfo(
    var iconUrl: String?=null,
    var unread: Int=0,
    var cid: String?=null
) {

}
