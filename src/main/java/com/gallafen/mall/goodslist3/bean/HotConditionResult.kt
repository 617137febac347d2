package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

/** Hot filter options of a category. */
@Keep
class HotConditionResult {
    var hotCategoryConditionDTOList: List<GoodsHotOptionBean>? = null
}
