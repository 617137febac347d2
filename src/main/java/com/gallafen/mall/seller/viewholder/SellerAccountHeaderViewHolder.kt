/*
 * Binds the seller account header. Its action view shows only for a non-blank title and reports
 * clicks with that title. The item's count is reported once, when the header first becomes
 * visible.
 */
package com.gallafen.mall.seller.viewholder

import android.view.View
import android.widget.TextView
import com.gallafen.mall.seller.LayoutIds
import com.gallafen.mall.seller.ViewIds
import com.gallafen.mall.stat.LogViewHolder

internal class SellerAccountHeaderViewHolder(itemView: View) : LogViewHolder<SellerAccountHeaderItem?>(itemView) {
    private var isShow = false
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        // isShow lets onResellCountShow fire at most once per holder instance, even across rebinds
        // with other data. Position is always 0, and a null item reports a count of 0.
        if (!isShow) {
            isShow = true
            (listener as AccountHeaderListener?)?.onResellCountShow(0, data?.getCount() ?: 0)
        }
    }

    override fun onBindData(data: SellerAccountHeaderItem?) {
        super.onBindData(data)
        val action: TextView = itemView.findViewById(ViewIds.HEADER_ACTION)
        // A null item or null title hides the action. The click still passes an empty string in
        // that case.
        action.visibility = if (data?.getTitle()?.isBlank() == false) View.VISIBLE else View.GONE
        action.setOnClickListener {
            (listener as AccountHeaderListener?)?.onMoreAccountClick(data?.getTitle() ?: "")
        }
    }

    companion object {
        private val LAYOUT: Int = LayoutIds.SELLER_ACCOUNT_HEADER

        /**
         * 该 ViewHolder 对应的 layout id
         */
        val layoutId: Int
            get() = LAYOUT
    }
}
