/*
 * Holds the goods details carried by a chat message. Every field is nullable and starts as null,
 * so any value that is never set stays null.
 */
package com.gallafen.mall.im.chat.list

import androidx.annotation.Keep

@Keep
class GoodsMessageContent {
    /**
     * 商品id
     */
    var goodsId: String? = null

    /**
     * 商品price
     */
    var price: String? = null

    /**
     * 商品图片
     */
    var image: String? = null

    var fromDescribe: String? = null

    var firstCatName: String? = null

    var firstCatColor: String? = null

    var liveId: String? = null

    /**
     * 直播间id
     */
    var liveRoomId: String? = null


    var from: String? = null

    var orderId: String? = null

    var bizId: String? = null

    /**
     * Nullable Boolean, so an unset value stays null rather than false.
     */
    var hideAccountPic: Boolean? = null

    var detailUrl: String? = null

}
