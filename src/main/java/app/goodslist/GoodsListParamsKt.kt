/*
 * Turns a GoodsListParams3 into goods-search request parameters. Plain fields are put in directly,
 * game filters are packed into a JSON gameCondition, and several filter maps are merged into one
 * JSON searchCondition. Trade-mode options from the chosen filter map and the object's own
 * queryMap entries are collected into a separate JSON commonCondition. The builder is returned
 * without calling build(), so callers can add paging and user fields first.
 */
package app.goodslist

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import params.ApiParamsBuilder
import java.util.HashMap

/**
 * 构建和合并 searchCondition 参数
 *
 * @param queryMap 筛选条件 Map<String, SearchConditionDTO>，为空时使用已有的 searchCondition
 * @return ApiParamsBuilder.Builder 用于构建最终的 ApiParams
 */
fun GoodsListParams3.buildSearchCondition(
    queryMap: Map<String, SearchConditionDTO>? = null
): ApiParamsBuilder.Builder {
val builder = ApiParamsBuilder.builder()

builder.put("selectId", this.selectId)
builder.putLong("categoryId", this.categoryId)

// 排序相关
if (this.sortId > 0) {
builder.putLong("sortId", this.sortId)
}

builder.put("scene", this.scene)

if (this.keyword != null) {
builder.put("keyword", this.keyword)
}

// gameCondition（JSON）
val gameCondition = HashMap<String, String>()
gameCondition["gameId"] = this.gameId.toString()

// Zero or negative ids mean "not selected" and are left out, while gameId is always sent, even
// when it is 0.
if (this.platformId > 0) {
gameCondition["platformId"] = this.platformId.toString()
}
if (this.clientId > 0) {
gameCondition["clientId"] = this.clientId.toString()
}
if (this.serverId > 0) {
gameCondition["serverId"] = this.serverId.toString()
}
if (this.areaId > 0) {
gameCondition["serverAreaId"] = this.areaId.toString()
}
if (!this.serverIds.isNullOrEmpty()) {
gameCondition["serverIdList"] = this.serverIds!!
}

builder.put("gameCondition", JSON.toJSONString(gameCondition))

// 合并所有 searchCondition
// 优先级：单因子 < priceCondition < activityCondition < queryMap / searchCondition（后覆盖前）
val mergedSearchCondition = mutableMapOf<String, SearchConditionDTO>()
var commonConditionMap: HashMap<String, String>? = null

// 1. 单因子选项
if (this.isSingleFactor != null) {
val singleFactorCondition = SearchConditionDTO().apply {
    groupName = "单因子"
    conditionList = listOf(
        if (this@buildSearchCondition.isSingleFactor == true) "1" else "0"
    )
}
mergedSearchCondition["filter_low_quality"] = singleFactorCondition
}

// 2. 价格筛选
if (this.priceCondition != null) {
mergedSearchCondition.putAll(this.priceCondition!!)
}

// 3. 活动筛选
if (this.activityCondition != null) {
mergedSearchCondition.putAll(this.activityCondition!!)
}

// 4. 传入的 queryMap，为空时使用已有的 searchCondition
val finalQueryMap = queryMap ?: this.searchCondition
if (finalQueryMap != null) {
// 提取 trade_mode 作为 commonCondition
if (finalQueryMap["trade_mode"] != null) {
commonConditionMap = HashMap()
finalQueryMap["trade_mode"]?.conditionList?.forEach { condition ->
    val split = condition.split("@")
    if (split.size == 2) {
        commonConditionMap!![condition] = split.last()
    }
}
}
// 合并筛选条件
mergedSearchCondition.putAll(finalQueryMap)
}

// When no filter applies, the searchCondition key is left out entirely rather than sent as an
// empty object.
if (mergedSearchCondition.isNotEmpty()) {
builder.put("searchCondition", JSON.toJSONString(mergedSearchCondition))
}

// 5. 将 this.queryMap 合并到 commonCondition（跳过空 key）
if (!this.queryMap.isNullOrEmpty()) {
if (commonConditionMap == null) {
commonConditionMap = HashMap()
}
// Entries with an empty key are dropped. The remaining entries overwrite trade-mode entries that
// have the same key, because they are written afterwards.
this.queryMap!!.forEach { (key, value) ->
if (TextUtils.isEmpty(key)) return@forEach
commonConditionMap!![key] = value
}
}

if (!commonConditionMap.isNullOrEmpty()) {
builder.put("commonCondition", JSON.toJSONString(commonConditionMap))
}

return builder
}
