package com.gallafen.mall.goodslist3.bean

/** The quick-filter chips of a category (mtop ...category.hot.condition.get.v2). */
class HotConditionResult {
    var list: List<GoodsHotOptionBean>? = null
}
