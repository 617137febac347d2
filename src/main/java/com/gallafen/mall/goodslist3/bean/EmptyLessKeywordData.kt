package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

/**
 * One suggested filter under an empty or short result: applying it sets the option [valueId] of
 * group [groupKey] (type 2 price, type 4 client of [parentId], others plain options).
 */
@Keep
class EmptyLessKeywordData {
    var type: Int = 0
    var groupKey: String = ""
    var groupName: String? = null
    var valueId: String = ""
    var name: String? = null
    var parentId: Long? = null
    var isSelected: Boolean = false
}
