package com.gallafen.mall.goodslist3.ui.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.goodslist.GoodsListRepository
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goodslist3.bean.EmptyLessKeywordData
import com.gallafen.mall.goodslist3.bean.EmptyLessKeywordGroup
import com.gallafen.mall.goodslist3.bean.GoodsDeliverComponent
import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.GoodsSearchDeliverResult
import com.gallafen.mall.goodslist3.bean.GoodsSearchTipsResult
import com.gallafen.mall.goodslist3.bean.ITEM_TYPE_EMPTY_LESS_CATEGORY
import com.gallafen.mall.goodslist3.ui.GoodsBrowserOperate
import com.gallafen.mall.pagination.PageData
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.AppLogger
import response.ApiResponse

/**
 * The goods of one native goods list: the first page of a search, the next pages, and, once the
 * search runs short or empty, pages of recommended goods. Every page is posted to [pageLiveData];
 * the components of all pages so far are kept in [_goodsListLiveData] (the image-mode browser
 * pages through the goods among them).
 */
class GoodsListViewModel3(
    private val repository: GoodsListRepository = GoodsListRepository()
) : ViewModel(), GoodsBrowserOperate {

    private var params: GoodsListParams3? = null
    private var page = 0
    private var recommendPage = 0
    private var hasNextPage = false
    private var loadJob: Job? = null

    /** All components loaded so far, in list order. */
    val _goodsListLiveData = MutableLiveData<MutableList<GoodsDeliverComponent>>(mutableListOf())
    val goodsListLiveData: LiveData<MutableList<GoodsDeliverComponent>> = _goodsListLiveData

    /** The list position from which components are replaced by the first recommended page. */
    val _removeGoodsStartLiveData = MutableLiveData<Int>()
    val removeGoodsStartLiveData: LiveData<Int> = _removeGoodsStartLiveData

    private val _pageLiveData = MutableLiveData<ResponseResult<PageData<TypeEntry<*>>>>()
    /** Each loaded page (Success with isFirstPage known from [PageData.page]) or the failure. */
    val pageLiveData: LiveData<ResponseResult<PageData<TypeEntry<*>>>> = _pageLiveData

    private val _goodsListSizeLiveData = MutableLiveData<Int>()
    private val _scrollPosLive = MutableLiveData<Int>()

    var mAbTestId: String? = null
    var mExperimentId: String? = null
    /** 1 after a short result, 0 after an empty result, -1 while the search has enough goods. */
    var currentListState: Int = -1
    var mExcludeFilterLessGoods: String? = null
    var mSelectGameId: Long = 0L
    /** Set once the search ran short: later pages are recommended goods. */
    var loadRecommendGoods: Boolean = false
    var mRecItemIndexStart: Int = 0

    /** The quick filter options of the last tips card, to match keywords against. */
    private var hotOptions: List<GoodsHotOptionBean> = emptyList()

    private val sizeObserver = androidx.lifecycle.Observer<MutableList<GoodsDeliverComponent>?> { list ->
        _goodsListSizeLiveData.value = list?.count { it.isGoods() } ?: 0
    }

    init {
        _goodsListLiveData.observeForever(sizeObserver)
    }

    override fun onCleared() {
        _goodsListLiveData.removeObserver(sizeObserver)
        super.onCleared()
    }

    /** Loads the first page for [params], dropping whatever was loaded before. */
    fun refresh(params: GoodsListParams3) {
        this.params = params
        loadJob?.cancel()
        page = 0
        recommendPage = 0
        hasNextPage = false
        currentListState = -1
        mExcludeFilterLessGoods = null
        mSelectGameId = 0L
        loadRecommendGoods = false
        mRecItemIndexStart = 0
        _goodsListLiveData.value = mutableListOf()
        _pageLiveData.value = ResponseResult.Loading()
        loadNext()
    }

    /** Loads the next page (search results, then recommended goods); nothing while one loads. */
    fun loadNext() {
        val params = params ?: return
        if (loadJob?.isActive == true) return
        loadJob = viewModelScope.launch {
            val result = try {
                if (loadRecommendGoods) loadRecommendPage(params) else loadSearchPage(params)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLogger.error(e)
                ResponseResult.ErrorThrowable<PageData<TypeEntry<*>>>(e)
            }
            _pageLiveData.value = result
        }
    }

    private suspend fun loadSearchPage(params: GoodsListParams3): ResponseResult<PageData<TypeEntry<*>>> {
        val next = page + 1
        val response = repository.searchGoodsList(params, next, PAGE_SIZE)
        val failure = failureOf(response)
        if (failure != null) return failure
        page = next
        val data = LoadGoodsListPage(next, params, this).invoke(response.data?.result)
        hasNextPage = data.hasNext
        return ResponseResult.Success(data)
    }

    private suspend fun loadRecommendPage(params: GoodsListParams3): ResponseResult<PageData<TypeEntry<*>>> {
        val next = recommendPage + 1
        val response = repository.loadMoreRecommend(params, next, PAGE_SIZE, mSelectGameId, mExcludeFilterLessGoods)
        val failure = failureOf(response)
        if (failure != null) return failure
        recommendPage = next
        page++
        val data = LoadRecommendGoodsPage(next, this, page).invoke(response.data?.result)
        hasNextPage = data.hasNext
        return ResponseResult.Success(data)
    }

    /** Switches the recommended goods to [gameId] (a game tab under an empty result). */
    fun selectRecommendGame(gameId: Long) {
        if (!loadRecommendGoods || gameId == mSelectGameId) return
        loadJob?.cancel()
        mSelectGameId = gameId
        recommendPage = 0
        loadNext()
    }

    private fun <T> failureOf(response: ApiResponse<DiabloDataResult<T>>?): ResponseResult<PageData<TypeEntry<*>>>? {
        if (response == null) return ResponseResult.Error("", "null_response")
        if (!response.isSuccess) {
            return ResponseResult.Error(response.message, response.code, response.retCode)
        }
        val body = response.data
        if (body?.success == false) {
            return ResponseResult.Error(body.msg, body.code ?: "biz_error")
        }
        return null
    }

    /** Marks the activity chips whose condition is the chosen activity filter. */
    fun checkAccountTransferSelected(content: GoodsSearchTipsResult, params: GoodsListParams3) {
        val chosen = params.activityCondition
        content.activityConditionList?.forEach {
            it.isSelected = chosen != null && it.conditionId != null && chosen.containsKey(it.conditionId)
        }
    }

    /**
     * Marks the hot filter chips already chosen (in the search conditions or as a keyword), and
     * remembers them for [getConversionOption].
     */
    fun checkHotWordSelected(content: GoodsSearchTipsResult, params: GoodsListParams3) {
        val keywords = params.selectedKeywords.orEmpty()
        content.hotCategoryConditionDTOList?.forEach { option ->
            val chosen = params.searchCondition?.get(option.conditionId)?.conditionList
            option.isSelected = (chosen != null && option.valueId != null && chosen.contains(option.valueId)) ||
                    keywords.contains(option.displayName ?: option.name)
        }
        hotOptions = content.hotCategoryConditionDTOList.orEmpty()
    }

    /**
     * The filter options the typed keywords stand for (a keyword equal to a hot option's name), so
     * a short or empty keyword search can offer them as filters instead.
     */
    fun getConversionOption(params: GoodsListParams3): List<EmptyLessKeywordData> {
        val keywords = params.selectedKeywords ?: params.keyword?.split(" ")?.filter { it.isNotBlank() } ?: return emptyList()
        return hotOptions.filter { option ->
            val name = option.displayName ?: option.name
            name != null && keywords.contains(name) && option.conditionId != null && option.valueId != null &&
                    params.searchCondition?.get(option.conditionId)?.conditionList?.contains(option.valueId) != true
        }.map { option ->
            EmptyLessKeywordData().apply {
                groupKey = option.conditionId
                valueId = option.valueId
                name = option.displayName ?: option.name
            }
        }
    }

    /** Adds the suggested filters card of a short or empty result (getLessRecommendKeyword). */
    suspend fun initLessEmptyRecommend(list: MutableList<GoodsDeliverComponent>, params: GoodsListParams3) {
        val response = try {
            repository.loadLessEmptyRecommend(params)
        } catch (e: Exception) {
            AppLogger.error(e)
            return
        }
        if (!response.isSuccess) return
        val result = response.data?.result ?: return
        val options = result.recommendList
        if (options.isNullOrEmpty()) return
        list.add(GoodsDeliverComponent().apply {
            type = ITEM_TYPE_EMPTY_LESS_CATEGORY
            content = EmptyLessKeywordGroup(false, result.title, options)
        })
    }

    // ---- GoodsBrowserOperate: the goods among the loaded components ----

    private fun goods(): List<GoodsDeliverComponent> = _goodsListLiveData.value?.filter { it.isGoods() }.orEmpty()

    override fun loadNextGoodsPage() {
        if (hasNextPage) loadNext()
    }

    override val goodsListSizeLiveData: LiveData<Int>
        get() = _goodsListSizeLiveData

    override val goodsParams: GoodsListParams3?
        get() = params

    override fun scrollPosLive(): LiveData<Int> = _scrollPosLive

    override fun goodsListHasNextPage(): Boolean = hasNextPage

    override fun getGoodsByIndex(position: Int): GoodsListBean? = goods().getOrNull(position)?.getGoodListBean()

    /** Scrolls the list to the goods shown at [browserItemPosition] of the image-mode browser. */
    override fun pageScrollToPosition(browserItemPosition: Int) {
        val target = goods().getOrNull(browserItemPosition) ?: return
        val index = _goodsListLiveData.value?.indexOf(target) ?: -1
        if (index >= 0) _scrollPosLive.value = index
    }

    /** The goods index of the list component at [pagePosition] (0 when it is no goods). */
    override fun getBrowserItemPositionByPagePosition(pagePosition: Int): Int {
        val target = _goodsListLiveData.value?.getOrNull(pagePosition) ?: return 0
        return goods().indexOf(target).coerceAtLeast(0)
    }

    companion object {
        const val PAGE_SIZE = 15
    }
}
