package com.gallafen.mall.goodslist3.bean

/**
 * A filter suggestion shown on an empty or short result: type 2 is the price filter, type 4 a
 * client (valueId) under parentId, other types an option valueId of groupKey.
 */
data class EmptyLessKeywordData(
    val type: Int = 0,
    val groupKey: String = "",
    val valueId: String = "",
    val parentId: Long? = null,
    val name: String? = null,
)
