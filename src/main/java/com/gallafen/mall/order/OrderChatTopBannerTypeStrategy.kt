/*
 * Lets the chat top banner recognise order cards: a banner whose type is "order_card" is matched,
 * its data is round-tripped through JSON into an OrderBean, and it gets item type 2.
 */
package com.gallafen.mall.order

import com.gallafen.mall.im.api.ChatTopBannerBean
import com.gallafen.mall.im.api.ChatTopBannerTypeBean
import com.gallafen.mall.im.api.IChatTopBannerTypeStrategy
import com.gallafen.mall.order.bean.OrderBean
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.library.base.util.JsonUtil

class OrderChatTopBannerTypeStrategy : IChatTopBannerTypeStrategy<OrderBean> {
    override fun mapToItem(messageInfo: ChatTopBannerTypeBean): OrderBean {
        // Serialising and then reparsing turns the untyped data payload into an OrderBean.
        return JsonUtil.parseObject(JsonUtil.toJsonString(messageInfo.data), OrderBean::class.java)
    }

    override fun checkType(type: String?): Boolean {
        return "order_card" == type
    }

    override fun getTypeEntry(bean: ChatTopBannerTypeBean?): TypeEntry<ChatTopBannerBean<*>> {
        return super.getTypeEntry(bean)
    }

    override fun itemType(): Int {
        return CHAT_TOP_BANNER_ORDER_TYPE
    }

    companion object {
        const val CHAT_TOP_BANNER_ORDER_TYPE = 2
    }
}
