package com.gallafen.mall.im.manager

import cn.gardero.im.core.entity.ConversationInfo

/**
 * 会话加载监听器接口
 * 用于监听会话列表加载完成的回调
 */
interface ConversationLoadListener {
    /**
     * 会话列表加载完成
     * @param conversationList 会话列表
     */
    fun loadConversationFinish(conversationList: List<ConversationInfo>)
}
