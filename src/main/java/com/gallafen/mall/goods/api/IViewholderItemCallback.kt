package com.gallafen.mall.goods.api

import com.gallafen.mall.goods.api.bean.GoodsListBean

/** The listener of the goods cards: a card was tapped, or has been shown. */
interface IViewholderItemCallback {
    fun gotoGoodsDetail(goods: GoodsListBean?, position: Int)

    fun exposure(goods: GoodsListBean?, position: Int)
}
