package com.gallafen.mall.goods.ui

import android.view.View
import android.view.ViewGroup
import com.gallafen.mall.goods.api.GoodsItemShowStrategy
import com.gallafen.mall.goods.api.bean.IGoodsListBean

/**
 * The default way goods cards draw their optional parts: the safe-trade tags, and a card of goods
 * no longer on sale drawn faded. The goods list cards have no price-cut or similar-goods views, so
 * those parts draw nothing.
 */
class DefaultGoods3ItemShowStrategy : GoodsItemShowStrategy {

    override fun refreshTagItem(tagGroup: ViewGroup?, item: IGoodsListBean?, textSize: Float) {
        SafeTagStrategy().refreshTagItem(tagGroup, item, textSize)
    }

    override fun priceCut(itemView: View, item: IGoodsListBean?) {
    }

    override fun goodsStatus(itemView: View, item: IGoodsListBean?) {
        val status = item?.getGoodListBean()?.goodsStatus
        // A status other than on sale (1) draws the card faded; no status counts as on sale.
        itemView.alpha = if (status == null || status == ON_SALE) 1f else 0.5f
    }

    override fun initFindSimilarity(itemView: View, item: IGoodsListBean?) {
    }

    companion object {
        const val ON_SALE = 1
    }
}
