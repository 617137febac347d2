/*
 * Holds title data returned by getChatTitleInfo; every field is nullable, and isTanhaoVip defaults
 * to false.
 */
package com.gallafen.mall.im.bean

import androidx.annotation.Keep

@Keep
class ChatTitleInfo {

    var title: String? = null
    var subtitle: String? = null
    var avatar: String? = null
    var sellerShopBtnTitle: String? = null
    var sellerShopUrl: String? = null
    var isTanhaoVip: Boolean? = false

}
