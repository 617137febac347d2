package com.gallafen.mall.goodslist3.menu.bean

/**
 * A notice image shown above a client's servers. A tap goes to category redirectId (when > 0) or
 * to redirectUrl. isIntervened hides the server list for this client.
 */
class ClientTips {
    var imageUrl: String? = null
    var imageWidth: Int = 0
    var imageHeight: Int = 0
    var redirectId: Long = 0
    var redirectUrl: String? = null
    var isIntervened: Boolean = false
}
