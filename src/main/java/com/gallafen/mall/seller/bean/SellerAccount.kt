/*
 * Holds one entry of the sell-account panel: four fields as received, three mutable ones set
 * afterwards, and a price formatter.
 */
package com.gallafen.mall.seller.bean

import androidx.annotation.Keep
import com.gallafen.mall.utils.toPriceSpannable
import kotlin.jvm.JvmOverloads

/**
 * 卖号面板数据
 */
@Keep
data class SellerAccount @JvmOverloads constructor(
        val gameImageUrl: String? = null,
        val price: Long? = null,
        val publishUrl: String? = null,
        val sellAccountSourceType: String? = null,

        // 基于以上字段二次构造
        var needCheckIntercept: Boolean? = null, // publishUrl 是否需要展示授权信息
        var categoryId: Long? = null,
        var title: String? = null
) {

    /**
     * 价格 => ￥
     */
    fun getPriceStr(): CharSequence {
        // The price is divided by 100 as a Float, so 12345 becomes "123.45" before styling at size
        // 12; a null price gives plain "0".
        return price?.toFloat()?.let { (it / 100).toString().toPriceSpannable(12) } ?: "0"
    }
}
