package com.gallafen.mall.order.bean

import androidx.annotation.Keep

/** The order card on top of a chat: the order's goods picture, title, price and status. */
@Keep
class OrderBean {
    var orderId: String? = null
    var title: String? = null
    var image: String? = null
    var price: String? = null
    var statusDesc: String? = null
    var targetUrl: String? = null
}
