/*
 * Binds one seller account row with its image, title, price text and source tag. A button sends
 * clicks to a SellerAccountListener, which is also told of every visibility event. Views are
 * looked up by id on each bind rather than cached.
 */
package com.gallafen.mall.seller.viewholder

import android.view.View
import android.widget.TextView
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.seller.LayoutIds
import com.gallafen.mall.seller.ViewIds
import com.gallafen.mall.seller.bean.SellerAccount
import com.gallafen.mall.stat.LogViewHolder

class SellerAccountViewHolder(itemView: View) : LogViewHolder<SellerAccount?>(itemView) {
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        (listener as SellerAccountListener?)?.onItemVisible(itemPosition, data)
    }

    override fun onBindData(data: SellerAccount?) {
        super.onBindData(data)
        ImageUtils.loadImage(itemView.findViewById<ImageLoadView>(ViewIds.ACCOUNT_IMAGE), data?.gameImageUrl)
        itemView.findViewById<TextView>(ViewIds.ACCOUNT_TITLE).text = data?.title
        itemView.findViewById<TextView>(ViewIds.ACCOUNT_PRICE).text = data?.getPriceStr()
        // The tag shows only when the source type is exactly the string "2". A null item hides it.
        itemView.findViewById<TextView>(ViewIds.SOURCE_TAG).visibility = if ("2" == data?.sellAccountSourceType) View.VISIBLE else View.GONE
        // Only the button, not the whole row, reports clicks. A null listener skips the call, but
        // a listener of another type throws ClassCastException.
        itemView.findViewById<ButtonView>(ViewIds.ACCOUNT_BUTTON).setOnClickListener {
            (listener as SellerAccountListener?)?.onItemClick(itemPosition, data)
        }
    }

    companion object {
        private val LAYOUT: Int = LayoutIds.SELLER_ACCOUNT

        /**
         * 该 ViewHolder 对应的 layout id
         */
        val layoutId: Int
            get() = LAYOUT
    }
}
