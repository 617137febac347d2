/*
 * Pairs a background image link with an optional list of games.
 */
package com.gallafen.mall.seller.bean

import androidx.annotation.Keep

@Keep
class SellerGameResult {
    var backgroundImageUrl: String? = null
    /**
     * Stays null, not empty, until set.
     */
    var recommendGoodsGameDTOList: List<SellerGame>? = null
}
