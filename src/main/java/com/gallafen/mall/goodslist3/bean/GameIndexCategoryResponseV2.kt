package com.gallafen.mall.goodslist3.bean

/** The category tabs of a game zone (mtop ...gameZone.getCategoryList). */
class GameIndexCategoryResponseV2 {
    var categoryList: List<GoodsCategoryBean>? = null
}
