/*
 * Wraps the sell-account entries and the link to more accounts.
 */
package com.gallafen.mall.seller.bean

import androidx.annotation.Keep

@Keep
class SellerAccountResult {
    var sellAccountInfoList: List<SellerAccount>? = null
    var moreAccountUrl: String? = null
}
