/*
 * Carries one goods search response: delivered components, tracking data, a next-page flag and
 * extension fields.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep
import com.gallafen.common.bean.Track

/**
 * lessEmptyResultGoodsSearchResultDTO alone has no default, so every constructor call must pass
 * it, even as null.
 */
@Keep
data class GoodsSearchDeliverResult(
        var deliverComps: List<GoodsDeliverComponent>? = null,
        var track: Track? = null,
        var hasNextPage: Boolean = false,
        var lessEmptyResultGoodsSearchResultDTO:GoodsLessEmptyResult?,
        var extData:GoodsSearchExtData? = null//业务扩展字段
)
