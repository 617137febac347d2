/*
 * Callbacks for seller account rows, each getting the item position and the possibly null item.
 */
package com.gallafen.mall.seller.viewholder

import com.gallafen.mall.seller.bean.SellerAccount

interface SellerAccountListener {
    fun onItemVisible(position: Int, item: SellerAccount?)
    fun onItemClick(position: Int, item: SellerAccount?)
}
