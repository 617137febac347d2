package com.gallafen.mall.goodslist3.bean

/**
 * A quick-filter chip over the goods list: applying it puts conditionOptions into the condition
 * named conditionId (see GoodsListMenuViewModel3.updateActCondition). lines is the chip layout
 * (one or two lines).
 */
data class GoodsHotOptionBean(
    val conditionId: String = "",
    val valueId: String? = null,
    val name: String = "",
    val displayName: String? = null,
    val conditionOptions: String? = null,
    val lines: Int = 1,
    var isSelected: Boolean = false,
)
