package com.gallafen.mall.goods

import android.text.SpannableString
import com.gallafen.mall.goods.api.GoodsItemShowStrategy
import com.gallafen.mall.goods.api.IGoodsService
import com.gallafen.mall.goods.ui.DefaultGoods3ItemShowStrategy
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IGoodsService::class)
class GoodsService : IGoodsService {

    override fun getGoodsPriceStyleString(price: String?, textSize: Int): SpannableString? =
        PriceFormatter.format(price, textSize)

    override val defaultGoodsItemShowStrategy: GoodsItemShowStrategy = DefaultGoods3ItemShowStrategy()

    /**
     * The goods module has no chat-top card of its own: the card shown on top of chats about
     * goods is the publish card the seller module registers (InitSeller).
     */
    override fun registerIMChatTopCard() {
    }
}
