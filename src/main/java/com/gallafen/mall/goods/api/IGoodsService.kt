package com.gallafen.mall.goods.api

import android.text.SpannableString
import androidx.annotation.Keep

/** What the goods module offers other modules. */
@Keep
interface IGoodsService {
    /** The price as drawn on goods cards ("¥" plus the price), or null without a price. */
    fun getGoodsPriceStyleString(price: String?, textSize: Int): SpannableString?

    /** How goods cards draw their tags and other optional parts by default. */
    val defaultGoodsItemShowStrategy: GoodsItemShowStrategy?

    /** Registers the goods card shown on top of IM chats. */
    fun registerIMChatTopCard()
}
