/*
 * Plain record for one game's id, name, icon and publish links.
 */
package com.gallafen.mall.seller.bean

import androidx.annotation.Keep

@Keep
data class SellerGame @JvmOverloads constructor(
    var gameId: String? = null,
    var name: String? = null,
    var iconUrl: String? = null,
    var publishUrl: String? = null,
    var enable: Boolean? = false
)
