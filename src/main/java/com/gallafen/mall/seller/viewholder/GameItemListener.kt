package com.gallafen.mall.seller.viewholder

import com.gallafen.mall.seller.bean.SellerGame

/** A game cell of the seller tab was shown or tapped. */
interface GameItemListener {
    fun onGameVisible(position: Int, item: SellerGame?)

    fun onGameClick(position: Int, item: SellerGame?)
}
