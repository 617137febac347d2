package com.gallafen.mall.goodslist3.bean

/**
 * A node of a grouped option tree (SearchCondition.optionGroupList): a group with childList, or a
 * selectable value with valueId.
 */
class ConditionOptionNodeDTO {
    var valueId: String? = null
    var name: String? = null
    var childList: List<ConditionOptionNodeDTO>? = null
    var isSelected: Boolean = false
    private var iconUrl: String? = null

    fun getIconUrl(): String? = iconUrl

    fun setIconUrl(iconUrl: String?) {
        this.iconUrl = iconUrl
    }
}
