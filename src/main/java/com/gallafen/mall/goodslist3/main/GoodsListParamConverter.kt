/*
 * Converts goods-list parameters between Android bundles and a GoodsListParams3 object, accepting
 * both flat keys and structured JSON. fromBundle reads each scalar key, splits the queryMap JSON
 * into price and search condition maps (through parseConditionMap) and a plain string map, then
 * lets a fully serialized GoodsListParams3 stored under its own key replace those three fields.
 * toBundle writes the same flat keys, that serialized copy and the queryMap JSON, so fromBundle
 * can read everything it produces.
 */
package com.gallafen.mall.goodslist3.main

import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.r2.diablo.arch.componnent.gundamx.core.BundleWrapper
import com.r2.diablo.arch.library.base.util.JsonUtil

object GoodsListParamConverter {
    //主要用来兼容结构化参数和兼容老参数
    fun fromBundle(bundle: BundleWrapper?): GoodsListParams3 {
        // A null bundle skips every read, and the result is a GoodsListParams3 in its default
        // state.
        val goodsListParams = GoodsListParams3()
        bundle?.run {
            goodsListParams.gameId = getLong("gameId")
            // platformId travels as a Long in the bundle and is narrowed to Int here, matching
            // toBundle, which widens it back.
            goodsListParams.platformId = getLong("platformId").toInt()
            goodsListParams.pid = getLong("pid")
            goodsListParams.categoryId = getLong("categoryId")
            goodsListParams.clientId = getLong("clientId")
            goodsListParams.areaId = getLong("areaId")
            goodsListParams.serverId = getLong("serverId")
            goodsListParams.keyword = getString("keyword")
            goodsListParams.keywordType = getString("keywordType")
            goodsListParams.queryId = getString("queryId")
            goodsListParams.from = getString("from")
            goodsListParams.spm = getString("spm")

            goodsListParams.platformName = getString("platformName")
            goodsListParams.gameName = getString("gameName")
            goodsListParams.pIdName = getString("pIdName")
            goodsListParams.cIdName = getString("cIdName")
            goodsListParams.serverName = getString("serverName")
            goodsListParams.sortName = getString("sortName")
            goodsListParams.selectId = getString("selectId")

            goodsListParams.sortId = getLong("sortId")
            goodsListParams.scene = getString("scene")
            // The bundle key is serverIdList while the field is serverIds; toBundle writes the
            // same key.
            goodsListParams.serverIds = getString("serverIdList")
            goodsListParams.entranceKey = getString("entranceKey")
            val queryMapJson = getString("queryMap")
            val jsonObject = JsonUtil.parseObject(queryMapJson, JSONObject::class.java)
            // queryMap is replaced only when the parsed object exists and has entries; otherwise
            // the field keeps its default.
            if (jsonObject != null && !jsonObject.isEmpty()) {
                val queryMap = hashMapOf<String, String>()
                for ((key, value) in jsonObject) {
                    if (!TextUtils.isEmpty(key)) {
                        // The two condition keys are lifted out into typed maps and every other
                        // non-empty key becomes a string entry, e.g.
                        // {"priceCondition":{...},"sort":1} sets priceCondition and gives queryMap
                        // {"sort":"1"}.
                        when {
                            key == "priceCondition" && value != null -> {
                                goodsListParams.priceCondition =
                                    parseConditionMap(value.toString())
                            }
                            key == "searchCondition" && value != null -> {
                                goodsListParams.searchCondition =
                                    parseConditionMap(value.toString())
                            }
                            else -> {
                                // A null value, including a null priceCondition or
                                // searchCondition, falls through to here and is stored as an empty
                                // string.
                                queryMap[key] = value?.toString() ?: ""
                            }
                        }
                    }
                }
                // This replaces rather than merges any earlier queryMap.
                goodsListParams.queryMap = queryMap
            }

            // 序列化保存的完整参数优先
            val storedParams = JsonUtil.parseObject(getString("GoodsListParams3"), GoodsListParams3::class.java)
            // Only searchCondition, priceCondition and queryMap are taken from the stored copy,
            // each only when non-null, so the scalar fields read above always come from the flat
            // keys.
            if (storedParams != null) {
                val searchCondition = storedParams.searchCondition
                if (searchCondition != null) {
                    goodsListParams.searchCondition = searchCondition
                }
                val priceCondition = storedParams.priceCondition
                if (priceCondition != null) {
                    goodsListParams.priceCondition = priceCondition
                }
                val queryMap = storedParams.queryMap
                if (queryMap != null) {
                    goodsListParams.queryMap = queryMap
                }
            }
        }
        return goodsListParams
    }

    /**
     * Returns null for null or empty text; otherwise each value of the root object is parsed as a
     * SearchConditionDTO under its key.
     */
    fun parseConditionMap(json: String?): MutableMap<String, SearchConditionDTO>? {
        if (TextUtils.isEmpty(json)) {
            return null
        }
        // If the root text does not parse to an object, the result is this empty map rather than
        // null.
        val result = mutableMapOf<String, SearchConditionDTO>()
        val rootJsonObject = JsonUtil.parseObject(json, JSONObject::class.java)
        rootJsonObject?.let {
            // Entries with null values are dropped; each other value is serialized back to text
            // and parsed again, and that result is stored as is.
            rootJsonObject.forEach { entry ->
                if (entry.value != null) {
                    val value = JsonUtil.parseObject(
                        entry.value.toString(),
                        SearchConditionDTO::class.java
                    )
                    result[entry.key] = value
                }
            }
        }
        return result
    }

    /**
     * Writes every field under the keys fromBundle reads, so the two methods must change together.
     */
    fun toBundle(params: GoodsListParams3): Bundle {
        val bundle = Bundle()
        bundle.putLong("gameId", params.gameId)
        bundle.putLong("platformId", params.platformId.toLong())
        bundle.putLong("pid", params.pid)
        bundle.putLong("categoryId", params.categoryId)
        bundle.putLong("clientId", params.clientId)
        bundle.putLong("areaId", params.areaId)
        bundle.putLong("serverId", params.serverId)
        bundle.putString("keyword", params.keyword)
        bundle.putString("keywordType", params.keywordType)
        bundle.putString("queryId", params.queryId)
        bundle.putLong("sortId", params.sortId)
        bundle.putString("from", params.from)
        bundle.putString("spm", params.spm)

        bundle.putString("platformName", params.platformName)
        bundle.putString("gameName", params.gameName)
        bundle.putString("pIdName", params.pIdName)
        bundle.putString("cIdName", params.cIdName)
        bundle.putString("pIdName", params.pIdName)
        bundle.putString("serverName", params.serverName)
        bundle.putString("sortName", params.sortName)
        bundle.putString("selectId", params.selectId)

        bundle.putString("serverIdList", params.serverIds)
        bundle.putString("entranceKey", params.entranceKey)
        // fromBundle prefers this serialized copy for searchCondition, priceCondition and queryMap
        // over the flat queryMap key.
        bundle.putString("GoodsListParams3", JsonUtil.toJsonString(params))
        bundle.putString("scene", params.scene)
        // With a null queryMap the key is left out, and fromBundle then keeps its default
        // queryMap.
        if (params.queryMap != null) {
            bundle.putString("queryMap", JsonUtil.toJsonString(params.queryMap))
        }

        return bundle
    }
}
