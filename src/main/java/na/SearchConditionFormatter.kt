package na

import com.gallafen.mall.goodslist3.bean.SearchConditionDTO

/**
 * Turns a filter selection into the text the filter stats carry: one "group:value&value" part per
 * group, parts joined by ";" (value names, else ids). Null or empty gives "".
 */
object SearchConditionFormatter {
    @JvmStatic
    fun format(conditions: Map<String, SearchConditionDTO?>?): String {
        if (conditions.isNullOrEmpty()) return ""
        return conditions.entries.mapNotNull { (key, dto) ->
            val values = dto?.statConditionList?.takeIf { it.isNotEmpty() } ?: dto?.conditionList
            if (values.isNullOrEmpty()) null
            else (dto?.groupName?.takeIf { it.isNotEmpty() } ?: key) + ":" + values.joinToString("&")
        }.joinToString(";")
    }
}
