package com.gallafen.mall.goodslist3.bean

/**
 * The chosen values of one filter group, as sent to the goods search (searchCondition /
 * priceCondition / activityCondition maps, keyed by group key). conditionList holds the value ids
 * (a price range as "min,max"), statConditionList their names for stats and tab labels.
 */
class SearchConditionDTO {
    var selectType: Int? = null
    var groupName: String? = null
    var displayType: String? = null
    var conditionList: List<String>? = null
    var statConditionList: List<String>? = null

    override fun toString(): String =
        "SearchConditionDTO(groupName=$groupName, selectType=$selectType, conditionList=$conditionList)"
}
