package com.gallafen.mall.goodslist3.bean

/**
 * The query of one goods list page: game / platform / category / client / area / server, keyword,
 * sort, and the filter maps (searchCondition, priceCondition, activityCondition) keyed by group key.
 * One instance is shared and edited in place by the list's menu view model.
 */
class GoodsListParams3 {
    var gameId: Long = 0
    var gameName: String? = null
    var platformId: Int = 0
    var platformName: String? = null
    var pid: Long = 0
    var pIdName: String? = null
    var categoryId: Long = 0
    var cIdName: String? = null
    var clientId: Long = 0
    var areaId: Long = 0
    var serverId: Long = 0
    var serverIds: String? = null
    var serverName: String? = null
    var keyword: String? = null
    var keywordType: String? = null
    var selectedKeywords: ArrayList<String>? = null
    var queryId: String? = null
    var from: String? = null
    var spm: String? = null
    var selectId: String? = null
    var sortId: Long = 0
    var sortName: String? = null
    var scene: String? = null
    var entranceKey: String? = null
    var queryMap: MutableMap<String, String>? = null
    var searchCondition: MutableMap<String, SearchConditionDTO>? = null
    var priceCondition: MutableMap<String, SearchConditionDTO>? = null
    var activityCondition: MutableMap<String, SearchConditionDTO>? = null
    var activityfilter: String? = null
    var isSingleFactor: Boolean? = null
    var fromSlip: Boolean = false
    var traceId: String? = null

    /** The chosen keywords; the keyword sent to the search is them joined by spaces (null when none). */
    fun setKeyWords(keywords: List<String>?) {
        selectedKeywords = if (keywords == null) null else ArrayList(keywords)
        keyword = keywords?.filter { it.isNotEmpty() }?.joinToString(" ")?.takeIf { it.isNotEmpty() }
    }

    /** A select list (selectId) has its own fixed filters. */
    fun isSelectList(): Boolean = !selectId.isNullOrEmpty()

    /** Drops every filter (client / server, sort, price, options, activity, legacy query). */
    fun resetFilter() {
        clientId = 0
        areaId = 0
        serverId = 0
        serverIds = null
        serverName = null
        sortId = 0
        sortName = null
        queryMap = null
        searchCondition = null
        priceCondition = null
        activityCondition = null
        activityfilter = null
        isSingleFactor = null
    }

    /** Drops every filter and the keyword. */
    fun resetData() {
        resetFilter()
        keyword = null
        keywordType = null
        selectedKeywords = null
        queryId = null
        fromSlip = false
        traceId = null
    }

    /** A copy for another category of the same game (maps and lists copied, not shared). */
    fun copy(categoryId: Long = this.categoryId): GoodsListParams3 {
        val p = GoodsListParams3()
        p.gameId = gameId
        p.gameName = gameName
        p.platformId = platformId
        p.platformName = platformName
        p.pid = pid
        p.pIdName = pIdName
        p.categoryId = categoryId
        p.cIdName = cIdName
        p.clientId = clientId
        p.areaId = areaId
        p.serverId = serverId
        p.serverIds = serverIds
        p.serverName = serverName
        p.keyword = keyword
        p.keywordType = keywordType
        p.selectedKeywords = selectedKeywords?.let { ArrayList(it) }
        p.queryId = queryId
        p.from = from
        p.spm = spm
        p.selectId = selectId
        p.sortId = sortId
        p.sortName = sortName
        p.scene = scene
        p.entranceKey = entranceKey
        p.queryMap = queryMap?.let { LinkedHashMap(it) }
        p.searchCondition = searchCondition?.let { LinkedHashMap(it) }
        p.priceCondition = priceCondition?.let { LinkedHashMap(it) }
        p.activityCondition = activityCondition?.let { LinkedHashMap(it) }
        p.activityfilter = activityfilter
        p.isSingleFactor = isSingleFactor
        p.fromSlip = fromSlip
        p.traceId = traceId
        return p
    }
}
