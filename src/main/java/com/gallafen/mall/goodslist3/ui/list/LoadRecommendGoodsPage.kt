/*
 * Turns a page of recommended goods into PageData and merges it into the model's goods live data.
 * Every component gets the result's track, and goods cards also get the list state as a stat arg.
 * On the first recommendation page the live list is cut at mRecItemIndexStart, which
 * LoadGoodsListPage computes, before the new items are appended.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.gallafen.mall.goodslist3.bean.GoodsDeliverComponent
import com.gallafen.mall.goodslist3.bean.GoodsSearchDeliverResult
import com.gallafen.mall.pagination.PageData
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import logging.AppLogger

internal class LoadRecommendGoodsPage(
    private val recommendPage: Int,
    private val model: GoodsListViewModel3,
    private val page: Int
) : (GoodsSearchDeliverResult?) -> PageData<TypeEntry<*>> {
    override fun invoke(result: GoodsSearchDeliverResult?): PageData<TypeEntry<*>> {
        AppLogger.info("GameIndexTag: loadRecommendGoodsList " +
                "result:index:$recommendPage, ${result?.deliverComps?.size}, hasNextPage:${result?.hasNextPage}"
        )
        // apply changes the components in place and yields the same list; a null result or null
        // component list gives an empty list.
        val deliverComps: List<GoodsDeliverComponent> = result?.deliverComps?.apply {
            forEach { goodsDeliverComponent ->
                goodsDeliverComponent.track = result.track
                if (goodsDeliverComponent.isGoods()) {
                    val listBean = goodsDeliverComponent.getGoodListBean()
                    listBean.putStatArg("state", model.currentListState)
                    listBean.track = result.track
                }
            }
        } ?: emptyList()
        var resultData = model._goodsListLiveData.value
        if (recommendPage == 1) {
            // For example with a start index of 32, only items 0 to 31 are kept, anything after
            // them is dropped, and the cut index is posted to observers.
            resultData = resultData?.take(model.mRecItemIndexStart)?.toMutableList()
            model._removeGoodsStartLiveData.postValue(model.mRecItemIndexStart)
        }
        resultData?.addAll(deliverComps)
        // On page 1 a fresh list made by take is posted; on later pages the existing list instance
        // is appended to and posted again.
        model._goodsListLiveData.postValue(resultData)
        return PageData(
            cursor = result?.track,
            no = page,
            hasNext = result?.hasNextPage ?: false,
            data = deliverComps.mapNotNull { comp -> comp.toTypeEntry() }
        )
    }
}
