/*
 * Wraps one system message DTO as an element of SystemMessage.messages, with data null until it is
 * set.
 */
package com.gallafen.mall.message.bean

class DXSystemMessage {
    var data: SysMesDto? = null
}
