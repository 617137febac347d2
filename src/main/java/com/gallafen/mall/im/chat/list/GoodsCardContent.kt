package com.gallafen.mall.im.chat.list

import androidx.annotation.Keep

/** The content of a goods / order card (cards 10000-10999): picture, title, price and order. */
@Keep
class GoodsCardContent {
    var image: String? = null
    var realTitle: String? = null
    var price: String? = null
    var orderId: String? = null
    var orderTime: String? = null
}
