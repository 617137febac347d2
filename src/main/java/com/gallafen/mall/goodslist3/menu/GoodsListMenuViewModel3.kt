/*
 * Drives the filter menu of a goods list. It fetches server/client choices, filter options, sort
 * options and price options on the IO dispatcher and publishes each through its own LiveData. User
 * actions from the menu rewrite the one shared mOptionParams object and post it through
 * goodsListParams so the list can reload. initLoading starts the four fetches, and LoadingStatus
 * flags stop a fetch that already succeeded from running again; group-key toggles rely on
 * optionList, which only loadOption fills. Per-client server lists are written through the DAO and
 * remembered in cacheClientIds, and most update methods also send a tracking event through
 * statFilterMenu.
 */
package com.gallafen.mall.goodslist3.menu

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.gallafen.common.ext.SpmUtils
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.stat.PageStatProvider
import com.gallafen.mall.goodslist3.api.GoodsListMenuApi
import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.GoodsOptionBean
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.database.GoodsServerDao
import com.gallafen.mall.goodslist3.main.GameIndexViewModel
import com.gallafen.mall.goodslist3.menu.bean.DropOption
import com.gallafen.mall.goodslist3.menu.bean.GoodsClientBean
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerSelectInfo
import com.gallafen.mall.goodslist3.menu.bean.GoodsSortBean
import com.gallafen.mall.goodslist3.menu.bean.QueryAreaResponse
import com.gallafen.mall.goodslist3.menu.bean.QueryServerResponse
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import com.gallafen.mall.goodslist3.menu.bean.ServerInfo
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.library.base.util.JsonUtil
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import environment.AppContext
import na.SearchConditionFormatter
import na.StatHelper
import logging.AppLogger
import threading.MainThreadPoster
import response.ApiResponse
import params.ApiParamsBuilder

/**
 * mOptionParams is mutated in place by almost every public method and then posted again, so
 * observers receive the same instance each time. gameIndexViewModel may be null, which turns
 * changeCategory into a no-op.
 */
class GoodsListMenuViewModel3(
    var mOptionParams: GoodsListParams3,
    private val page: PageStatProvider,
    private val gameIndexViewModel: GameIndexViewModel?,
) : ViewModel() {
    /**
     * Each flag is set only after its request succeeds, so calling initLoading again retries just
     * the loads that failed or never ran.
     */
    private val loadingStatus = LoadingStatus()

    private val mGoodsListMenuApi: GoodsListMenuApi by lazy {
        createGoodsListMenuApi()
    }

    /**
     * Nullable, and every use goes through a safe call, so without a DAO nothing is stored and a
     * cached read yields no JSON.
     */
    private val goodsServerDao: GoodsServerDao? by lazy {
        createGoodsServerDao()
    }

    /**
     * Ids of clients whose server list has been fetched and stored through the DAO. Reads happen
     * on the caller's thread and writes inside IO coroutines, so every access is wrapped in
     * synchronized on the list itself.
     */
    private val cacheClientIds = arrayListOf<Long>()

    private val _serverClientLiveData = MutableLiveData<GoodsClientBean>()
    /**
     * Receives the client list from loadServerClient or the fixed list from loadSimpleServer.
     */
    val serverClientLiveData: LiveData<GoodsClientBean> = _serverClientLiveData

    private val _queryServerInfo = MutableLiveData<QueryServerResponse>()
    /**
     * Carries a flat server list; areaConvert posts here only when the result has no named groups
     * or is for all clients (id -1).
     */
    val queryServerInfo: LiveData<QueryServerResponse> = _queryServerInfo

    private val _areaServerInfo = MutableLiveData<QueryAreaResponse>()
    /**
     * Always posted by areaConvert, with empty lists when the flat path in queryServerInfo is
     * taken.
     */
    val areaServerInfo: LiveData<QueryAreaResponse> = _areaServerInfo

    private val _optionTab = MutableLiveData<DropOption>()
    /**
     * Badge for the general filter tab; the count is the total number of selected values across
     * all groups.
     */
    val optionTab: LiveData<DropOption> = _optionTab

    private val _sortLiveData =
        MutableLiveData<ApiResponse<DiabloDataResult<List<GoodsSortBean>>>>()
    val sortLiveData: LiveData<ApiResponse<DiabloDataResult<List<GoodsSortBean>>>> =
        _sortLiveData

    private val _priceOptionLiveData = MutableLiveData<ApiResponse<DiabloDataResult<SearchCondition>>>()
    val priceOptionLiveData: LiveData<ApiResponse<DiabloDataResult<SearchCondition>>> = _priceOptionLiveData

    private val _serverSearchResponse = MutableLiveData<List<GoodsServerBean>>()
    val serverSearchResponse: LiveData<List<GoodsServerBean>> = _serverSearchResponse

    private val _goodsListParams = MutableLiveData<GoodsListParams3>()
    /**
     * Main output: posted with mOptionParams after each accepted change, which tells the list to
     * reload with the new filters.
     */
    val goodsListParams: LiveData<GoodsListParams3> = _goodsListParams

    /**
     * Splits a server response into groups and areas. Every group's children go into areaList, and
     * named groups go into serverChildren until the first unnamed one. Groups with null children
     * are skipped entirely. Example: [A "East" with 3 children, B "" with 2, C "West" with 4]
     * gives areaList of 5 items and serverChildren [A]; C is never reached.
     */
    private fun areaConvert(clientId: Long, serverList: List<GoodsServerBean>?) {
        val areaList = arrayListOf<GoodsServerBean>()
        val serverChildren = arrayListOf<GoodsServerBean>()
        if (serverList != null) {
            for (it in serverList) {
                // Checked before the name test, so a group without children neither stops the scan
                // nor counts as a named group.
                val list = it.children ?: continue
                // Added before the name check, so the unnamed group that ends the scan still
                // contributes its children.
                areaList.addAll(list)
                // stop collecting named entries at the first one without a name
                if (TextUtils.isEmpty(it.name)) {
                    break
                }
                serverChildren.add(it)
            }
        }
        // Grouped display needs at least one named group and a real client id; the all-clients id
        // -1 always falls through to the flat list.
        if (serverChildren.isNotEmpty() && clientId != -1L) {
            _areaServerInfo.postValue(QueryAreaResponse(clientId, serverChildren, areaList))
        } else {
            _queryServerInfo.postValue(QueryServerResponse(clientId, areaList))
            // Clears any grouping shown earlier so the menu does not keep areas from a previous
            // client.
            _areaServerInfo.postValue(QueryAreaResponse(clientId, listOf(), listOf()))
        }
    }

    /**
     * Decides whether a new selection differs from the stored one. Null maps count as size 0, so
     * null and empty compare equal. With equal sizes, every key of map must exist in old, which
     * makes the key sets equal. Example: {a:[1,2]} against {a:[2,1]} with the same selectType
     * gives false, while a changed selectType alone gives true.
     */
    private fun checkOptionChange(
        map: MutableMap<String, SearchConditionDTO>?,
        old: Map<String, SearchConditionDTO>?
    ): Boolean {
        if ((map?.size ?: 0) != (old?.size ?: 0)) return true
        if (map != null) {
            for (entry in map) {
                val value = entry.value
                val lastValue = old?.get(entry.key)
                // 没有命中（认为有改变） 或者有改变 都认为不一致
                if (lastValue == null || value?.selectType != lastValue.selectType ||
                    !isEqualIgnoreOrder(value?.conditionList, lastValue.conditionList)
                ) {
                    return true
                }
            }
        }

        return false
    }


    /**
     * Toggles one value inside one group and then applies the result through setDropOptionMenu,
     * which runs updateOption and sends the tracking event. The current selections are copied into
     * a new map because updateOption compares the new map against mOptionParams.searchCondition;
     * changing that map in place would make the comparison find no change.
     */
    private fun externalUpdateOption(
        groupKey: String,
        valueId: String,
        searchCondition: SearchCondition?
    ) {
        val searchConditionList = mutableMapOf<String, SearchConditionDTO>()
        mOptionParams.searchCondition?.forEach {
            searchConditionList[it.key] = it.value
        }
        val first = searchConditionList[groupKey]

        // A null searchCondition, which happens when optionList is not loaded yet or has no such
        // group, clears the whole group.
        if (searchCondition != null) {
            val newConditions = SearchConditionDTO()
            // A null selectType falls back to 2, and a null group name falls back to empty.
            // selectType is stored only; the toggle below acts the same way for every type.
            newConditions.selectType = searchCondition.selectType ?: 2
            newConditions.groupName = searchCondition.groupName ?: ""
            val conditionList: ArrayList<String> = arrayListOf()
            val statConditionList: ArrayList<String> = arrayListOf()

            // Rebuilds the list in option order. With no prior selection only valueId is picked;
            // otherwise earlier picks are kept, and valueId is removed if it was already picked or
            // added if it was not. Example: options a,b,c with [a,b] picked: tapping b gives [a],
            // tapping c gives [a,b,c]. Picked ids missing from the option list are dropped.
            searchCondition.searchConditionRespDTOList?.forEach {
                if (first?.conditionList.isNullOrEmpty() && it.valueId == valueId) {
                    conditionList.add(it.valueId)
                    statConditionList.add(it.name)
                } else {
                    val include = first?.conditionList?.contains(it.valueId) == true
                    if (include && it.valueId != valueId) {
                        conditionList.add(it.valueId)
                        statConditionList.add(it.name)
                    } else if (it.valueId == valueId && !include) {
                        conditionList.add(it.valueId)
                        statConditionList.add(it.name)
                    }
                }
            }

            newConditions.conditionList = conditionList
            newConditions.statConditionList = statConditionList
            // A group left with no values is removed rather than kept empty, so it neither counts
            // toward the badge nor reaches the request.
            if ((newConditions.conditionList?.size ?: 0) > 0) {
                searchConditionList[groupKey] = newConditions
            } else {
                searchConditionList.remove(groupKey)
            }
        } else {
            searchConditionList.remove(groupKey)
        }
        setDropOptionMenu(searchConditionList, false, true)
    }

    /**
     * Set only when loadOption succeeds. It stays null for select lists and before the response
     * arrives, and group-key updates made then remove the group.
     */
    var optionList: List<SearchCondition>? = null

    /**
     * Builds the tracking text for a price selection. The first value of the last non-empty group
     * wins, with commas turned into dashes: "100,200" becomes "100-200". Returns an empty string
     * when nothing is selected.
     */
    private fun getPriceValue(price: MutableMap<String, SearchConditionDTO>?): String? {
        var value: String? = ""
        price?.forEach {
            if (!it.value.conditionList.isNullOrEmpty()) {
                value = it.value.conditionList?.get(0)
            }
        }
        return value?.replace(",", "-")
    }

    /**
     * Compares sorted copies, so order is ignored but duplicates still count: [a,a,b] differs from
     * [a,b,b]. Two nulls are equal through the first branch.
     */
    private fun isEqualIgnoreOrder(x: List<String>?, y: List<String>?): Boolean = when {
        x == y -> true
        x == null || y == null -> false
        x.size != y.size -> false
        else -> x.sorted() == y.sorted()
    }

    /**
     * Returns early once a previous run has called setOptionLoaded(true). Select lists set that
     * flag and make no request, which leaves optionList null.
     */
    private fun loadOption() {
        if (loadingStatus.isServerLoaded()) {
            return
        }
        if (mOptionParams.isSelectList()) {
            loadingStatus.setOptionLoaded(true)
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            AppLogger.log("GoodsListMenuViewModel3 loadOption categoryId = ${mOptionParams.categoryId}")
            val params = ApiParamsBuilder.newBuilder().apply {
                put("promotionCategoryId", mOptionParams.categoryId)
                putInt("ruleVersion", 3)
                put("gameId", mOptionParams.gameId)
                putString("selectId", "")
            }.build()

            // On failure nothing is posted and the flag stays unset, so a later initLoading asks
            // again.
            val response = ResponseConverter.convert(mGoodsListMenuApi.getOptionInfo(params))
            if (response.isSuccess()) {
                loadingStatus.setOptionLoaded(true)
                optionList = response.data?.result
                // Converts the legacy query once and then nulls queryMap so the same query is not
                // converted and merged again.
                val oldQueryConvert =
                    oldQueryConvertSearchCondition(mOptionParams.queryMap, optionList)
                mOptionParams.queryMap = null
                // The converted entries are merged into any existing selection and win when keys
                // collide. This can modify the existing map in place before it is assigned back.
                val newSearchCondition = mOptionParams.searchCondition ?: mutableMapOf()
                newSearchCondition.putAll(oldQueryConvert)
                mOptionParams.searchCondition = newSearchCondition
                // isDefault is true, so only the badge is refreshed. updateOption is skipped, no
                // "changed" flag is set and no filter stat is sent for these preset values.
                setDropOptionMenu(newSearchCondition, true, true)
                // filterParams, not goodsListParams, carries this first post.
                filterParams.postValue(mOptionParams)
            }
        }
    }

    /**
     * Unlike the option and server loads, this also runs for select lists and sends platformId and
     * selectId.
     */
    private fun loadPriceOption() {
        if (loadingStatus.isPriceLoaded()) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val params = ApiParamsBuilder.newBuilder().apply {
                put("promotionCategoryId", mOptionParams.categoryId)
                put("gameId", mOptionParams.gameId)
                putInt("platformId", mOptionParams.platformId)
                putString("selectId", mOptionParams.selectId)
            }.build()
            mGoodsListMenuApi.getPriceOptionInfo(params).let {
                if (it.isSuccess()) {
                    loadingStatus.setPriceLoaded(true)
                }
                // Posted on failure as well, so observers can react to an error response; only
                // success stops later retries.
                _priceOptionLiveData.postValue(it)
            }
        }
    }

    /**
     * Returns early once setServerLoaded(true) has run; select lists set it without a request.
     */
    private fun loadServerClient() {
        if (loadingStatus.isOptionLoaded()) {
            return
        }
        if (mOptionParams.isSelectList()) {
            loadingStatus.setServerLoaded(true)
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val params = ApiParamsBuilder.newBuilder().apply {
                put("gameId", mOptionParams.gameId)
                put("promotionCategoryId", mOptionParams.categoryId)
            }.build()

            val response = ResponseConverter.convert(mGoodsListMenuApi.getServerClientInfo(params))
            if (response is ResponseResult.Success) {
                // A successful call with a null result posts nothing and leaves the flag unset, so
                // the load is retried later.
                response.data?.result?.let {
                    _serverClientLiveData.postValue(it)
                    loadingStatus.setServerLoaded(true)
                }
            }
        }
    }

    /**
     * Publishes a fixed two-entry client list without a network call. It shares its guard and flag
     * with loadServerClient, so whichever runs first blocks the other.
     */
    private fun loadSimpleServer() {
        if (loadingStatus.isOptionLoaded()) {
            return
        }
        loadingStatus.setServerLoaded(true)
        val serverClient = GoodsClientBean().apply {
            multiChoiceSupported = false
            hideDefaultOption = false
            list = arrayListOf(
                GoodsServerBean("米哈游", 10001L, false),
                GoodsServerBean("哔哩哔哩", 10002L, false)
            )
        }
        // postValue is used even though this runs on the caller's thread, so observers get the
        // value on a later main-thread pass.
        _serverClientLiveData.postValue(serverClient)
    }

    private fun loadSort() {
        if (loadingStatus.isSortLoaded()) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val params = ApiParamsBuilder.newBuilder().apply {
                put("promotionCategoryId", mOptionParams.categoryId)
                put("gameId", mOptionParams.gameId)
                putString("selectId", mOptionParams.selectId)
            }.build()
            mGoodsListMenuApi.getSortInfo(params).let {
                if (it.isSuccess()) {
                    loadingStatus.setSortLoaded(true)
                }
                _sortLiveData.postValue(it)
            }
        }
    }

    /**
     * 服务保障应该有一套特殊的转化逻辑
     */
    private fun oldQueryConvertSearchCondition(
        oldQuery: Map<String, String>?,
        list: List<SearchCondition>?
    ): MutableMap<String, SearchConditionDTO> {
        // Maps each non-empty legacy query entry to a SearchConditionDTO keyed by the matching
        // option's groupKey. "selfMuti1" goes straight into the service_guarantee group.
        // stringBuilder collects a readable summary, one ";"-terminated part per match, that is
        // sent as the front_option event.
        val searchCondition = mutableMapOf<String, SearchConditionDTO>()
        // Ids matched by display type 6 options; they are merged into service_guarantee after the
        // loop.
        val ensureList = arrayListOf<String>()
        // Holds the option list of the last display type 6 item scanned. It is used only to turn
        // selected guarantee ids into names for the summary.
        var ensureConditions: List<GoodsOptionBean>? = null
        val stringBuilder = StringBuilder()
        oldQuery?.forEach {
            if (TextUtils.isEmpty(it.value)) {
                return@forEach
            }
            if (it.key == "selfMuti1") {
                val searchBean = SearchConditionDTO()
                searchBean.selectType = 2
                searchBean.groupName = "服务保障"
                // Comma-separated values become separate ids, so "a,b" gives [a, b].
                searchBean.conditionList = it.value.split(",")
                // 比较特殊的情况
                searchCondition["service_guarantee"] = searchBean
                return@forEach
            }
            if (list != null) {
                for (item in list) {
                    // A null displayType is treated as 4. Each case compares the query key with
                    // the groupKey after removing the "attr_" prefix.
                    when (item.displayType?.toInt() ?: 4) {
                        1, 4 -> {
                            // For types 1 and 4 a leading "r-" is also removed from the key, so
                            // key "r-123" matches groupKey "attr_123". The raw value becomes the
                            // only condition.
                            if (it.key.replace("r-",
                                    "") == item.groupKey?.replace("attr_", "")) {
                                stringBuilder.append(it.value).append(";")
                                val searchBean = SearchConditionDTO().apply {
                                    selectType = item.selectType
                                    displayType = item.displayType
                                    groupName = item.groupName
                                    conditionList = listOf(it.value)
                                }
                                item.groupKey?.let { gk ->
                                    searchCondition[gk] = searchBean
                                }
                                // The break ends the scan of options for this query entry at its
                                // first match; type 3 has no break, so scanning continues after it
                                // matches.
                                break
                            }
                        }
                        2 -> {
                            if (it.key == item.groupKey?.replace("attr_", "")) {
                                val searchBean = SearchConditionDTO().apply {
                                    selectType = item.selectType
                                    displayType = item.displayType
                                    groupName = item.groupName
                                    stringBuilder.append(it.value).append(";")
                                    // Type 2 values are stored as "key@value", for example
                                    // "level@5".
                                    val proValue = "${it.key}@${it.value}"
                                    conditionList = listOf(proValue)
                                }
                                item.groupKey?.let { gk ->
                                    searchCondition[gk] = searchBean
                                }
                                break
                            }
                        }
                        3 -> {
                            if (it.key == item.groupKey?.replace("attr_", "")) {
                                val oldList = arrayListOf<String>()
                                val conditionProValue = StringBuilder()
                                // Type 3 values are comma-split, each stored as "key@sub".
                                // Example: key "color", value "red,blue" gives ["color@red",
                                // "color@blue"] and the summary "red&blue;".
                                it.value.split(",").forEach { subOption ->
                                    conditionProValue.append(subOption)
                                    conditionProValue.append("&")
                                    oldList.add("${it.key}@${subOption}")
                                }
                                // Swaps the trailing "&" for ";" so the part ends like the others.
                                if (conditionProValue.isNotEmpty()) {
                                    // 记录被选中的值
                                    stringBuilder.append(
                                        conditionProValue.replace(
                                            conditionProValue.length - 1,
                                            conditionProValue.length,
                                            ";"
                                        )
                                    )
                                }
                                if (oldList.isNotEmpty()) {
                                    val searchBean = SearchConditionDTO().apply {
                                        selectType = item.selectType
                                        displayType = item.displayType
                                        groupName = item.groupName
                                        conditionList = oldList
                                    }
                                    item.groupKey?.let { gk ->
                                        searchCondition[gk] = searchBean
                                    }
                                }
                            }
                        }
                        // Type 5 matches when the query key equals the valueId of the option's
                        // first entry; that valueId becomes the condition and its name goes into
                        // the summary.
                        5 -> {
                            if (!item.searchConditionRespDTOList.isNullOrEmpty() && it.key == item.searchConditionRespDTOList?.get(
                                    0)?.valueId.orEmpty()
                            ) {
                                stringBuilder.append(item.searchConditionRespDTOList?.get(0)?.name)
                                    .append(";")
                                val prValue = item.searchConditionRespDTOList?.get(0)?.valueId.orEmpty()
                                val searchBean = SearchConditionDTO().apply {
                                    selectType = item.selectType
                                    displayType = item.displayType
                                    groupName = item.groupName
                                    conditionList = listOf(prValue)
                                }
                                item.groupKey?.let { gk ->
                                    searchCondition[gk] = searchBean
                                }
                                break
                            }
                        }
                        6 -> {
                            // Recorded even if no option matches, so the last type 6 item scanned
                            // decides which names the summary can use.
                            ensureConditions = item.searchConditionRespDTOList
                            val ensureOption = item.searchConditionRespDTOList?.find { cd ->
                                cd.valueId == it.key
                            }
                            if (ensureOption != null) {
                                ensureList.add(ensureOption.valueId)
                                break
                            }
                        }
                    }
                }
            }
        }
        // Ids from type 6 matches come first, followed by any ids already set by "selfMuti1". The
        // merged list replaces the group's list.
        if (ensureList.isNotEmpty()) {
            val searchBean = searchCondition["service_guarantee"] ?: SearchConditionDTO().apply {
                selectType = 2
                groupName = "服务保障"
            }
            searchBean.conditionList?.let {
                ensureList.addAll(it)
            }
            searchBean.conditionList = ensureList
            searchCondition["service_guarantee"] = searchBean
        }

        // Adds guarantee names to the summary, joined by "&", for ids that appear in the recorded
        // type 6 options; ids with no match add nothing.
        val searchBean = searchCondition["service_guarantee"]
        if (searchBean != null && !searchBean.conditionList.isNullOrEmpty()) {
            val conditionProValue = StringBuilder()
            ensureConditions?.forEach { subOption ->
                if (searchBean.conditionList?.contains(subOption.valueId) == true) {
                    conditionProValue.append(subOption.name)
                    conditionProValue.append("&")
                }
            }
            if (conditionProValue.isNotEmpty()) {
                // 记录被选中的值
                stringBuilder.append(
                    conditionProValue.replace(
                        conditionProValue.length - 1,
                        conditionProValue.length,
                        ";"
                    )
                )
            }
        }

        // The front_option event is sent only when something was matched.
        if (stringBuilder.isNotEmpty()) {
            statFilterMenu("front_option", ext = stringBuilder.toString())
        }

        return searchCondition
    }

    /**
     * Set by user-driven filter changes and by keyword or platform changes.
     * saveQuickFilterOptionParams stores the params only when it is true and otherwise clears the
     * cache entry.
     */
    var mHasSearchByFilter = false

    /**
     * Replaces searchCondition only when checkOptionChange reports a difference. The tracking text
     * is taken from the previous selection before it is replaced, so the event reports what the
     * user changed from.
     */
    private fun updateOption(
        dropOption: MutableMap<String, SearchConditionDTO>?,
        needStat: Boolean
    ) {
        var conditionProValue: String? = null
        if (checkOptionChange(dropOption, mOptionParams.searchCondition)) {
            mHasSearchByFilter = true
            // Copied into a fresh map so later edits to the caller's map cannot change the stored
            // selection.
            val newSearchCondition = mutableMapOf<String, SearchConditionDTO>()
            if (!dropOption.isNullOrEmpty()) {
                newSearchCondition.putAll(dropOption)
            }
            conditionProValue = SearchConditionFormatter.format(mOptionParams.searchCondition)
            mOptionParams.searchCondition = newSearchCondition
            _goodsListParams.postValue(mOptionParams)
        }
        // The stat is sent even when nothing changed; ext is then null and generalfilter is left
        // out.
        if (needStat) {
            statFilterMenu("筛选", true, ext = conditionProValue)
        }
    }

    // 外部单独更新某个分组的选项的值
    fun updateOptionByGroupKey(groupKey: String, valueId: String) {
        val searchCondition = optionList?.find { it -> it.groupKey == groupKey }
        externalUpdateOption(groupKey, valueId, searchCondition)
    }

    /**
     * Works on a copy of the option so the shared optionList entry is never changed. Its
     * selectType is replaced with the current selection's type, which is null when the group has
     * nothing selected, and externalUpdateOption then falls back to 2.
     */
    fun externalUpdateOptionAndRefreshSelectType(groupKey: String, valueId: String) {
        val searchConditionDTO = mOptionParams.searchCondition?.get(groupKey)
        // 在尝试更新下最新的最新的选择类型直接替换上去
        val targetOption = optionList?.find { it.groupKey == groupKey }?.copy()
        targetOption?.apply {
            selectType = searchConditionDTO?.selectType
        }
        externalUpdateOption(groupKey, valueId, targetOption)
    }

    /**
     * A null mServerList means a remote search; otherwise the given list is filtered locally and
     * page and pageSize are ignored. The search stat is sent only for the first page of a remote
     * search.
     */
    fun serverSearchByKeyWord(
        keyWord: String,
        page: Int,
        pageSize: Int,
        mServerList: List<GoodsServerBean>? = null
    ) {
        if (page == 1 && mServerList == null) {
            statFilterMenu("server_search", ext = keyWord)
        }
        if (mServerList == null) {
            viewModelScope.launch(Dispatchers.IO) {
                val params = ApiParamsBuilder.newBuilder().apply {
                    put("categoryId", mOptionParams.categoryId)
                    putInt("page", page)
                    putInt("pageSize", pageSize)
                    putString("keyword", keyWord)
                }.build()
                val response = ResponseConverter.convert(mGoodsListMenuApi.searchServer(params))
                if (response is ResponseResult.Success) {
                    response.data?.result?.let {
                        val serverList = arrayListOf<GoodsServerBean>()
                        // Only the children of each result group are posted, never the groups
                        // themselves. An empty result still posts an empty list so the previous
                        // hits are cleared.
                        if (it.isNotEmpty()) {
                            // 查找出单个命中服的名字
                            it.forEach { server ->
                                server.children?.let { children -> serverList.addAll(children) }
                            }
                        }
                        _serverSearchResponse.postValue(serverList)
                    }
                }
            }
        } else {
            val serverList = arrayListOf<GoodsServerBean>()
            if (mServerList.isNotEmpty()) {
                // 查找出单个命中服的名字
                mServerList.forEach {
                    // Case-insensitive substring match in the default locale; servers with empty
                    // names never match.
                    if (!TextUtils.isEmpty(it.name) && it.name.lowercase(Locale.getDefault()).contains(
                            keyWord.lowercase(
                                Locale.getDefault()
                            )
                        )
                    ) {
                        serverList.add(it)
                    }
                }
            }
            _serverSearchResponse.postValue(serverList)
        }
    }

    /**
     * Posts the badge count and, unless isDefault, applies the selection through updateOption.
     * Example: {a:[1,2], b:[3]} gives a badge of 3.
     */
    fun setDropOptionMenu(
        dropOption: MutableMap<String, SearchConditionDTO>?,
        isDefault: Boolean,
        needStat: Boolean
    ) {
        var size = 0
        dropOption?.entries?.forEach { map ->
            map.value?.let {
                size += it.conditionList?.size ?: 0
            }
        }
        _optionTab.postValue(DropOption("筛选", "筛选", size))
        if (!isDefault) {
            updateOption(dropOption, needStat)
        }
    }

    /**
     * Sends one filter tracking event. Empty tab names are ignored, and unknown tabs still send
     * with an empty btn_name and "filter_default". ext is the previous value passed by the caller,
     * while item_name is read from mOptionParams after the change. So moving the sort from none to
     * a named sort reports the default sort name in sortfilter and the new name in item_name.
     */
    fun statFilterMenu(tabName: String, isFinished: Boolean = false, ext: String? = null) {
        if (TextUtils.isEmpty(tabName)) {
            return
        }
        StatHelper.newTracker(mOptionParams, isExposure = false).apply {
            spm(SpmUtils.build("goods_listpage", "filter", ""), page).put("tab_name", tabName)
            // General and price values are added only when non-null; the sort and server values
            // are added even when null.
            when (tabName) {
                "筛选" -> {
                    ext?.let {
                        put("generalfilter", it)
                    }
                }
                "价格" -> {
                    ext?.let {
                        put("pricefilter", it)
                    }
                }
                "排序" -> {
                    put("sortfilter", ext)
                }
                "服务器" -> {
                    put("clientfilter", ext)
                }
            }
            // isFinished adds "_finish", so a completed sort change gives "filter_3_finish".
            put(
                "btn_name", when (tabName) {
                    "排序" -> "filter_3" + if (isFinished) "_finish" else ""
                    "价格" -> "filter_price" + if (isFinished) "_finish" else ""
                    "筛选" -> "filter_4" + if (isFinished) "_finish" else ""
                    "服务器" -> "filter_2" + if (isFinished) "_finish" else ""
                    "server_search" -> "filter_2_search"
                    "front_option" -> "filter_5"
                    else -> ""
                }
            )
            put(
                "filter_name", when (tabName) {
                    "排序" -> "排序筛选"
                    "价格" -> "价格筛选"
                    "筛选" -> "综合筛选"
                    "服务器" -> "客户端筛选"
                    "server_search" -> "客户端筛选项搜索框"
                    "front_option" -> "列表前置筛选"
                    else -> "filter_default"
                }
            )
            put(
                "item_name", when (tabName) {
                    "排序" -> {
                        mOptionParams.sortName ?: "综合筛选"
                    }
                    "价格" -> {
                        getPriceValue(mOptionParams.priceCondition)
                    }
                    "筛选" -> {
                        SearchConditionFormatter.format(mOptionParams.searchCondition)
                    }
                    "服务器" -> {
                        mOptionParams.serverName ?: "全部客户端"
                    }
                    "server_search", "front_option" -> {
                        ext
                    }
                    else -> ""
                }
            )
        }.send()
    }

    /**
     * Toggles the activity filter. If one is already set it is cleared and data is ignored;
     * otherwise a single-group map keyed by conditionId is built from conditionOptions. Params are
     * posted in both cases. A null valueId or conditionOptions does nothing.
     */
    fun updateActCondition(data: GoodsHotOptionBean?) {
        if (data?.valueId == null || data.conditionOptions == null) {
            return
        }
        mHasSearchByFilter = true
        // 针对活动这个筛选项如果存在则清理掉，如果不存在则更新
        if (!mOptionParams.activityCondition.isNullOrEmpty()) {
            mOptionParams.activityCondition?.clear()
            mOptionParams.activityfilter = null
        } else {
            val searchBean = SearchConditionDTO().apply {
                conditionList = listOf<String>(data.conditionOptions)
                // The display name is preferred, with the plain name as fallback, for both the
                // stat list and the group name.
                statConditionList = listOf(data.displayName ?: data.name)
                groupName = data.displayName ?: data.name
            }
            val newSearchCondition = mutableMapOf<String, SearchConditionDTO>()
            newSearchCondition[data.conditionId] = searchBean
            mOptionParams.activityCondition = newSearchCondition
            mOptionParams.activityfilter = data.displayName ?: data.name
        }
        _goodsListParams.postValue(mOptionParams)
    }

    /**
     * Applies a price selection only when it differs from the stored one. The price stat is sent
     * every time, with the previous value as ext or null when nothing changed.
     */
    fun updatePrice(dropOption: MutableMap<String, SearchConditionDTO>?) {
        val newPriceCondition = mutableMapOf<String, SearchConditionDTO>()
        if (!dropOption.isNullOrEmpty()) {
            newPriceCondition.putAll(dropOption)
        }
        var conditionProValue: String? = null
        if (checkOptionChange(dropOption, mOptionParams.priceCondition)) {
            mHasSearchByFilter = true
            conditionProValue = getPriceValue(mOptionParams.priceCondition)
            mOptionParams.priceCondition = newPriceCondition
            _goodsListParams.postValue(mOptionParams)
        }
        statFilterMenu("价格", true, ext = conditionProValue)
    }

    private val _updateMenu = MutableLiveData<Boolean>()
    /**
     * Set to true only from the quick-filter branch of updateSearchOption.
     */
    val updateMenu: LiveData<Boolean> = _updateMenu

    /**
     * Merges keyword and query state coming from outside the menu. When keyword or platform
     * differ, those fields are copied and, except for quick filters, posted on the main thread. A
     * quick filter instead copies the whole filter state and signals updateMenu. setValue is used
     * inside MainThreadPoster because it must run on the main thread.
     */
    fun updateSearchOption(
        optionParams: GoodsListParams3,
        fromQuickFilter: Boolean,
        fromSwitchTab: Boolean
    ) {
        // Query和keyword比较的时候做个fromTab的判断，确保不是切换Tab的时候的Query
        if ((optionParams.keyword != mOptionParams.keyword ||
                    optionParams.platformId != mOptionParams.platformId)
        ) {
            // Marks a slip-driven switch and clears traceId only for a tab switch to a non-empty
            // new keyword that is not a quick filter.
            if (fromSwitchTab && !TextUtils.isEmpty(optionParams.keyword) && optionParams.keyword != mOptionParams.keyword && !fromQuickFilter && optionParams.keyword != mOptionParams.keyword) {
                //引导切换的时候
                mOptionParams.fromSlip = true
                mOptionParams.traceId = null
            }
            mHasSearchByFilter = true
            if (optionParams.platformId != mOptionParams.platformId) {
                mOptionParams.platformId = optionParams.platformId
            }
            mOptionParams.queryMap = optionParams.queryMap
            mOptionParams.keywordType = optionParams.keywordType
            mOptionParams.setKeyWords(optionParams.selectedKeywords)
            if (!fromQuickFilter) {
                MainThreadPoster.post {
                    _goodsListParams.value = mOptionParams
                }
            }
        }

        // This branch copies sort, price, server and condition fields that the keyword branch
        // leaves alone. It may run after that branch in the same call, so for quick filters only
        // this post happens.
        if (fromQuickFilter) {
            mOptionParams.searchCondition = optionParams.searchCondition
            mOptionParams.priceCondition = optionParams.priceCondition
            mOptionParams.clientId = optionParams.clientId
            mOptionParams.areaId = optionParams.areaId
            mOptionParams.sortId = optionParams.sortId
            mOptionParams.serverName = optionParams.serverName
            mOptionParams.serverId = optionParams.serverId
            mOptionParams.serverIds = optionParams.serverIds
            mOptionParams.setKeyWords(optionParams.selectedKeywords)
            mOptionParams.keywordType = optionParams.keywordType
            mOptionParams.queryMap = optionParams.queryMap
            MainThreadPoster.post {
                _updateMenu.value = true
                // isDefault is true, so only the badge count is refreshed, with no change check
                // and no stat.
                setDropOptionMenu(mOptionParams.searchCondition, true, false)
                _goodsListParams.value = mOptionParams
            }
        }
    }

    /**
     * Always posts, with no change check. A null selection resets the ids to 0 and the name to
     * null. The stat reports the server name from before the change, or the default label when
     * none was set.
     */
    fun updateServerInfo(dropOption: GoodsServerSelectInfo?) {
        mHasSearchByFilter = true
        val statServerName = mOptionParams.serverName ?: "全部客户端"
        mOptionParams.clientId = dropOption?.clientId ?: 0
        mOptionParams.areaId = dropOption?.areaId ?: 0
        mOptionParams.serverId = dropOption?.serverId ?: 0
        mOptionParams.serverName = dropOption?.serverName
        mOptionParams.serverIds = dropOption?.serverIds
        _goodsListParams.postValue(mOptionParams)
        statFilterMenu("服务器", true, ext = statServerName)
    }

    /**
     * Posts without setting mHasSearchByFilter, so toggling this alone does not make
     * saveQuickFilterOptionParams store the params.
     */
    fun updateSingleFactor(isChecked: Boolean) {
        mOptionParams.isSingleFactor = isChecked
        _goodsListParams.postValue(mOptionParams)
    }

    /**
     * A null sortId is always applied and stored as 0. Picking the current id again posts nothing
     * but still sends the sort stat. Any applied change also forces isSingleFactor to true.
     */
    fun updateSort(sortId: Long?, sortName: String?) {
        val statSortName = mOptionParams.sortName ?: "综合排序"
        val oldSortId = mOptionParams.sortId
        if (sortId == null || oldSortId != sortId) {
            mHasSearchByFilter = true
            mOptionParams.sortId = sortId ?: 0
            mOptionParams.sortName = sortName
            mOptionParams.isSingleFactor = true
            _goodsListParams.postValue(mOptionParams)
        }
        statFilterMenu("排序", true, ext = statSortName)
    }

    fun isSelectList(): Boolean {
        return !mOptionParams.selectId.isNullOrEmpty()
    }

    /**
     * Each load runs in its own coroutine, so results may arrive in any order; the guards make
     * repeated calls retry only the missing pieces.
     */
    fun initLoading() {
        loadServerClient()
        loadOption()
        loadSort()
        loadPriceOption()
    }

    fun changeCategory(cid: Long, from: String = "menu") {
        gameIndexViewModel?.selectCategory(cid, from)
    }

    /**
     * Null and 0 are ignored. On the first call for a client the list comes from the network and
     * is stored; later calls read it back from the DAO. Id -1 means all clients, goes through the
     * unpaged search, and is never added to cacheClientIds, so it is fetched on every call.
     */
    fun queryServerInfo(clientId: Long?) {

        if (clientId == null || clientId == 0L) {
            return
        }
        if (!synchronized(cacheClientIds) { cacheClientIds.contains(clientId) }) {
            if (clientId == -1L) {
                queryAllClientServerInfo()
                return
            }
            viewModelScope.launch(Dispatchers.IO) {
                val params = ApiParamsBuilder.newBuilder().apply {
                    put("categoryId", mOptionParams.categoryId)
                    put("clientId", clientId)
                }.build()
                // Stored as the JSON of the raw result, and the id is marked cached only after the
                // insert, so a failed request leaves the next call on the network path.
                val server = ResponseConverter.convert(mGoodsListMenuApi.getServerInfo(params))
                if (server is ResponseResult.Success) {
                    val result = server.data?.result
                    val serverResult = result ?: listOf()
                    areaConvert(clientId, serverResult)
                    goodsServerDao?.insert(
                        ServerInfo(
                            mOptionParams.gameId,
                            mOptionParams.categoryId,
                            clientId,
                            JSON.toJSONString(result)
                        )
                    )
                    synchronized(cacheClientIds) { cacheClientIds.add(clientId) }
                }
            }
        } else {
            // Reads the first stored row for this game, category and client.
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val serverJson = goodsServerDao?.queryServers(
                        mOptionParams.gameId,
                        mOptionParams.categoryId,
                        clientId
                    )?.get(0)?.serverJson
                    val serverList: List<GoodsServerBean> =
                        JSON.parseArray(serverJson, GoodsServerBean::class.java)

                    if (serverList.isNotEmpty()) {
                        areaConvert(clientId, serverList)
                    } else {
                        areaConvert(clientId, listOf())
                    }
                } catch (e: Exception) {
                    synchronized(cacheClientIds) { cacheClientIds.remove(clientId) }
                    queryServerInfo(clientId)
                }
            }
        }
    }

    /**
     * Requests the first 100 servers through the keyword search endpoint with no keyword. Passing
     * -1 to areaConvert forces the flat-list path, and the result is stored under client id -1.
     */
    private fun queryAllClientServerInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            val params = ApiParamsBuilder.newBuilder().apply {
                put("categoryId", mOptionParams.categoryId)
                putInt("page", 1)
                putInt("pageSize", 100)
            }.build()
            val response = ResponseConverter.convert(mGoodsListMenuApi.searchServer(params))
            if (response is ResponseResult.Success) {
                response.data?.result?.let {
                    areaConvert(-1L, it)
                    goodsServerDao?.insert(
                        ServerInfo(
                            mOptionParams.gameId,
                            mOptionParams.categoryId,
                            -1,
                            JSON.toJSONString(it)
                        )
                    )
                }
            }
        }
    }

    /**
     * Plain flags for the four loads.
     */
    class LoadingStatus {
        private var serverLoaded: Boolean = false
        private var optionLoaded: Boolean = false
        private var sortLoaded: Boolean = false
        private var priceLoaded: Boolean = false
        /**
         * Reports optionLoaded, the flag loadOption sets, and loadOption uses this method as its
         * guard.
         */
        fun isServerLoaded(): Boolean {
            return optionLoaded
        }

        fun isPriceLoaded(): Boolean {
            return priceLoaded
        }

        fun setPriceLoaded(loaded: Boolean) {
            this.priceLoaded = loaded
        }

        /**
         * Reports serverLoaded, the flag set by loadServerClient and loadSimpleServer, and both
         * use this method as their guard.
         */
        fun isOptionLoaded(): Boolean {
            return serverLoaded
        }

        fun isSortLoaded(): Boolean {
            return sortLoaded
        }

        fun setServerLoaded(loaded: Boolean) {
            this.serverLoaded = loaded
        }

        fun setOptionLoaded(loaded: Boolean) {
            this.optionLoaded = loaded
        }

        fun setSortLoaded(loaded: Boolean) {
            this.sortLoaded = loaded
        }
    }

    /**
     * Posted by loadOption after the legacy query has been merged into searchCondition.
     */
    var filterParams = MutableLiveData<GoodsListParams3>()

    /**
     * Runs only for a positive gameId, using one cache key per game. The whole params object is
     * stored as JSON once the user has filtered; otherwise an empty string is written over any
     * earlier entry.
     */
    fun saveQuickFilterOptionParams() {
        AppLogger.log("GoodsListMenuViewModel3 GameIndexViewModel saveFastFilterOptionParams game id = ${mOptionParams.gameId}")
        if (mOptionParams.gameId > 0L) {
            val cacheKey = "goods_list_fast_filter_${mOptionParams.gameId}"
            if (mHasSearchByFilter) {
                val target = JsonUtil.toJson(mOptionParams)
                AppContext.getInstance().cache().put(cacheKey, target)
                AppLogger.log("GoodsListMenuViewModel3 GameIndexViewModel saveFastFilterOptionParams saved $target")
            } else {
                AppContext.getInstance().cache().put(cacheKey, "")
                AppLogger.log("GoodsListMenuViewModel3 GameIndexViewModel saveFastFilterOptionParams cleared")
            }
        }
    }
}
