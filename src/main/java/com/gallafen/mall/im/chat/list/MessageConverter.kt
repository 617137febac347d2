/*
 * Defines how a message becomes a typed list entry. Each converter supplies parsing and view-type
 * selection. createEntry runs them in a fixed order.
 */
package com.gallafen.mall.im.chat.list

import cn.gardero.im.core.entity.MessageInfo
import com.gallafen.mall.im.viewmodel.MessageVo
import com.r2.diablo.arch.component.hradapter.model.TypeEntry

interface MessageConverter<Item> {
    fun getViewType(vo: MessageVo<Item?>): Int
    fun parseItem(messageInfo: MessageInfo): Item?

    /**
     * 自己发送的为 "1"，对方发送的为 "2"
     */
    fun getSideCode(isSender: Boolean): String {
        return if (isSender) "1" else "2"
    }

    /**
     * Parsing comes first because getViewType reads the parsed item and may set isSender and
     * avatar before the entry is built.
     */
    fun createEntry(messageInfo: MessageInfo): TypeEntry<MessageVo<*>> {
        val item = parseItem(messageInfo)
        val messageVo = MessageVo<Item?>(messageInfo, item)
        val viewType = getViewType(messageVo)
        return TypeEntry<MessageVo<*>>(messageVo, viewType)
    }
}
