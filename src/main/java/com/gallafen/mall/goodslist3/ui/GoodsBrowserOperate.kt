/*
 * Declares what a paged goods browser asks of its data holder: loading the next page, watching
 * list size and scroll position, reading goods by index and mapping page positions to browser
 * positions.
 */
package com.gallafen.mall.goodslist3.ui

import androidx.lifecycle.LiveData
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goodslist3.bean.GoodsListParams3

interface GoodsBrowserOperate {
    fun loadNextGoodsPage()

    val goodsListSizeLiveData: LiveData<Int>?

    val goodsParams: GoodsListParams3?

    fun scrollPosLive(): LiveData<Int>

    fun goodsListHasNextPage(): Boolean

    fun getGoodsByIndex(position: Int): GoodsListBean?


    fun pageScrollToPosition(browserItemPosition: Int)

    fun getBrowserItemPositionByPagePosition(pagePosition: Int): Int
}
