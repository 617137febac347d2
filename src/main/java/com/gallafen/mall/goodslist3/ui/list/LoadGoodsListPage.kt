/*
 * Turns one page of search deliver components into paged adapter entries, and on the way updates
 * the components and the shared view model state. The result's components are copied to a mutable
 * list. A hot-category tips card may be put at the front, and divider flags are adjusted. Tracking
 * ids are stored on the model. A less or empty result adds keyword or game cards and records where
 * recommended items begin. The finished list is appended to the model's goods live data on the
 * main thread, and then a PageData holding the converted entries is returned.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.gallafen.common.ext.BoolExt
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goodslist3.bean.EmptyLessKeywordGroup
import com.gallafen.mall.goodslist3.bean.GoodsDeliverComponent
import com.gallafen.mall.goodslist3.bean.GoodsGameTabBean
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.GoodsSearchDeliverResult
import com.gallafen.mall.goodslist3.bean.GoodsSearchTipsResult
import com.gallafen.mall.pagination.PageData
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.library.base.util.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import environment.AppContext as AppSettings

// content 为空时先把 data 解析为 T，再按 T 取出 content
private inline fun <reified T> GoodsDeliverComponent.contentAs(): T? {
    // Parsing happens once: the parsed object stays in content, so later calls skip the parse, and
    // data is serialized with toString before parsing.
    if (content == null) {
        content = JsonUtils.parseObject(data.toString(), T::class.java)
    }
    // The safe cast gives null instead of throwing when the cached content is of another type, for
    // example a GoodsListBean asked for as GoodsSearchTipsResult.
    return content as? T
}

/**
 * page chooses the tips card layout (page 1 or a later page) and also becomes PageData.no.
 */
internal class LoadGoodsListPage(
    private val page: Int,
    private val params: GoodsListParams3,
    private val model: GoodsListViewModel3
) : suspend (GoodsSearchDeliverResult?) -> PageData<TypeEntry<*>> {

    /**
     * A null result still returns a PageData with an empty data list, and hasNext can still be
     * true if model.loadRecommendGoods is set.
     */
    override suspend operator fun invoke(result: GoodsSearchDeliverResult?): PageData<TypeEntry<*>> {
        val list = result?.deliverComps?.let { deliverComps ->
            val showGuide = AppSettings.getInstance().getKeyValueStore().get("goods_card_exchange_guide", true)
            if (showGuide) {
                deliverComps.firstOrNull { it.type == "8" }?.contentAs<GoodsListBean>()?.showGuide = showGuide
            }
            // toMutableList makes a new list, so cards can be inserted or appended without
            // changing result.deliverComps.
            deliverComps.toMutableList()
        }

        // The tips card is built only when the condition parses and has activity conditions, hot
        // categories or a low-quality filter.
        result?.extData?.hotCategoryCondition?.let { data ->
            val deliverComp = GoodsDeliverComponent()
            deliverComp.data = data
            deliverComp.contentAs<GoodsSearchTipsResult>()?.let { content ->
                if (!content.activityConditionList.isNullOrEmpty()
                    || !content.hotCategoryConditionDTOList.isNullOrEmpty()
                    || content.filterLowQuality != null
                ) {
                    // Page 1 gives type "10009" with 1 line and any later page gives "10010" with
                    // 2 lines; each hot category copies that count, falling back to 1.
                    if (page == 1) {
                        deliverComp.type = "10009"
                        content.lines = 1
                    } else {
                        deliverComp.type = "10010"
                        content.lines = 2
                    }
                    content.hotCategoryConditionDTOList?.forEach {
                        it.lines = content.lines ?: 1
                    }
                    content.filterLowQuality?.let {
                        // singFactor falls back to true when params.isSingleFactor is null.
                        it.singFactor = params.isSingleFactor ?: true
                    }
                    model.checkAccountTransferSelected(content, params)
                    model.checkHotWordSelected(content, params)
                    // Index 0 puts the tips card before every component; when the result had no
                    // deliverComps, list is null and the card is dropped.
                    list?.add(0, deliverComp)
                }
            }
        }

        // 类型为 "10" 的卡片，其前一个商品卡片不显示 divider
        list?.forEachIndexed { index, btComp ->
            if (btComp.type == "10") {
                // For the first element getOrNull(-1) returns null, so nothing changes there.
                val nextComp = list.getOrNull(index - 1)
                if(nextComp?.isGoods() == true) {
                    nextComp.contentAs<GoodsListBean>()?.showDivider = false
                }
            }
        }

        result?.track?.let {
            model.mAbTestId = it.abtestId
            model.mExperimentId = it.experimentId
        }

        var hasNextPage = result?.hasNextPage ?: false
        result?.lessEmptyResultGoodsSearchResultDTO?.let { next ->
            if (next.lessResult || next.emptyResult) {
                val track = next.track
                model.currentListState = if (next.lessResult) 1 else 0
                model.mExcludeFilterLessGoods = next.excludeFilterLessGoods
                list?.apply {
                    // The final component, if it is a goods card, is marked lastItem before the
                    // fallback cards are appended after it.
                    if(isNotEmpty()
                        && BoolExt.isTrue(lastOrNull()?.isGoods())) {
                        lastOrNull()?.contentAs<GoodsListBean>()?.lastItem = true
                    }
                    val kwComponent = GoodsDeliverComponent()
                    val options = model.getConversionOption(params)
                    // Conversion options become a "10011" keyword group card; with no options the
                    // model fills this list with recommendations instead.
                    if (options.isNotEmpty()) {
                        kwComponent.type = "10011"
                        kwComponent.content =
                            EmptyLessKeywordGroup(true, options = options)
                        add(kwComponent)
                    } else {
                        model.initLessEmptyRecommend(this, params)
                    }
                    // mSelectGameId is reset to 0, then set to the first game's id, or to -1 if
                    // that entry is not a GoodsGameTabBean.
                    model.mSelectGameId = 0L
                    next.lessGoodsGameList?.let {
                        if (it.isNotEmpty()) {
                            model.mSelectGameId =
                                (it.firstOrNull() as? GoodsGameTabBean)?.gameId ?: -1L
                            val gameList = GoodsDeliverComponent()
                            gameList.type = "10007"
                            it.forEach { bean ->
                                bean.state = model.currentListState
                                bean.track = track
                            }
                            gameList.content = it
                            add(gameList)
                        }
                    }
                    // This flag makes the returned hasNext true, for example with 20 earlier items
                    // plus 12 here, recommendations start at index 32.
                    model.loadRecommendGoods = true
                    // Recommended items start after the components of earlier pages and this page,
                    // including the keyword or game cards just added.
                    model.mRecItemIndexStart = (model._goodsListLiveData.value?.size ?: 0) + size
                }
            }
        }
        list?.let { jobList->
            withContext(Dispatchers.Main) {
                // If the live value is null nothing is appended; assigning the same list back to
                // value notifies observers.
                model._goodsListLiveData.value?.addAll(jobList)
                model._goodsListLiveData.value = model._goodsListLiveData.value
            }
        }
        // Components whose toTypeEntry gives null are dropped from data, and the result's track
        // becomes the cursor.
        return PageData(
            cursor = result?.track, no = page,
            hasNext = hasNextPage || model.loadRecommendGoods,
            data = list?.mapNotNull { comp -> comp.toTypeEntry() } ?: emptyList()
        )
    }
}
