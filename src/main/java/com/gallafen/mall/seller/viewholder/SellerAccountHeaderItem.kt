/*
 * Holds a count and an optional title for the seller account header, readable only through
 * getters.
 */
package com.gallafen.mall.seller.viewholder

class SellerAccountHeaderItem {
    private var count = 0
    private var title: String? = null

    fun getCount(): Int {
        return count
    }

    fun getTitle(): String? {
        return title
    }
}
