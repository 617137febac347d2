package com.gallafen.mall.goodslist3.menu.bean

/** One sort order (mtop ...goods.list.getSearchSort). */
class GoodsSortBean {
    var id: Long? = null
    var name: String? = null
    var isSelected: Boolean = false
}
