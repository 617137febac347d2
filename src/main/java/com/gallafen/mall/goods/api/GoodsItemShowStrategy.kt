package com.gallafen.mall.goods.api

import android.view.View
import android.view.ViewGroup
import com.gallafen.mall.goods.api.bean.IGoodsListBean

/** How a goods card draws its optional parts (tags, price cut, sale status, similar goods). */
interface GoodsItemShowStrategy {
    /** Draws the card's safe-trade tags into [tagGroup]. */
    fun refreshTagItem(tagGroup: ViewGroup?, item: IGoodsListBean?, textSize: Float)

    fun priceCut(itemView: View, item: IGoodsListBean?)

    fun goodsStatus(itemView: View, item: IGoodsListBean?)

    fun initFindSimilarity(itemView: View, item: IGoodsListBean?)
}
