/*
 * Holds one page of system messages, with hasNextPage false until it is set.
 */
package com.gallafen.mall.message.bean

import androidx.annotation.Keep

/**
 * 系统消息
 */
@Keep
class SystemMessage {
    var messages: MutableList<DXSystemMessage>? = null
    var hasNextPage: Boolean? = false
}
