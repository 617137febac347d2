package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

/** The quick filter card of the goods list ("hotCategoryCondition" in the list's extData). */
@Keep
class GoodsSearchTipsResult {
    var title: String? = null
    var activityConditionList: List<GoodsHotOptionBean>? = null
    var hotCategoryConditionDTOList: List<GoodsHotOptionBean>? = null
    var filterLowQuality: GoodsHotOptionBean? = null
    /** Rows to draw: 1 for the card on the first page, 2 for later pages. */
    var lines: Int? = null
}
