package com.gallafen.mall.goods.api

/** A card listener that chooses how the cards draw their optional parts. */
interface GoodsItemShowStrategyProvider {
    fun providesGoodsItemShowStrategy(): GoodsItemShowStrategy?
}
