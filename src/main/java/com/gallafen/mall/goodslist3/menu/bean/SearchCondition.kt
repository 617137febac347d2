package com.gallafen.mall.goodslist3.menu.bean

import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO
import com.gallafen.mall.goodslist3.bean.GoodsOptionBean

/**
 * One filter group (mtop ...goods.list.getSearchCondition / getPriceCondition). displayType picks
 * the row: 1 range input with presets, 2 single select, 3 multi select with expand, 4 input,
 * 5 switch, 6 multi select, 7 grouped multi select (optionGroupList). selectType 1 = all of the
 * values, 2 = any of them.
 */
data class SearchCondition(
    var groupKey: String? = null,
    var groupName: String? = null,
    var selectType: Int? = null,
    var displayType: String? = null,
    var conditionHints: String? = null,
    var disableSelectType: Boolean? = null,
    var searchConditionRespDTOList: List<GoodsOptionBean>? = null,
    var optionGroupList: List<ConditionOptionNodeDTO>? = null,
)
