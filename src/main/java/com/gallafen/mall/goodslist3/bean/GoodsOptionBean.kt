package com.gallafen.mall.goodslist3.bean

/**
 * One option of a filter group (SearchCondition.searchConditionRespDTOList): its value id and name;
 * for range groups conditionOptions holds the preset range ("100,500") and conditionHints a note
 * under it. isSelected and enable are view state.
 */
class GoodsOptionBean {
    var valueId: String = ""
    var name: String = ""
    var conditionOptions: String? = null
    var conditionHints: String? = null
    var isSelected: Boolean = false

    @JvmField
    var enable: Boolean = true
}
