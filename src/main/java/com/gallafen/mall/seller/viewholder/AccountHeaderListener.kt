package com.gallafen.mall.seller.viewholder

/** The header of the seller's resellable accounts: its count was shown, its "more accounts" link tapped. */
interface AccountHeaderListener {
    fun onResellCountShow(oldCount: Int, newCount: Int)

    fun onMoreAccountClick(moreUrl: String)
}
