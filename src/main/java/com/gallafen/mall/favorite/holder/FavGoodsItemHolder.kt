/*
 * Binds one favourite goods item to its row and asks the adapter's listener whether the
 * manage-mode check box should show.
 */
package com.gallafen.mall.favorite.holder

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.gallafen.mall.favorite.model.FavGoodsItem
import com.gallafen.mall.usercenter.R
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

/** A favourite goods row: title and price, with a check box in manage mode. */
class FavGoodsItemHolder(itemView: View) : ItemViewHolder<FavGoodsItem>(itemView) {

    /**
     * Implemented by the list page: isManaging decides whether the check box shows, and
     * onItemClick receives the row tap.
     */
    interface Listener {
        fun isManaging(): Boolean
        fun onItemClick(item: FavGoodsItem)
    }

    override fun onBindItemData(data: FavGoodsItem) {
        super.onBindItemData(data)
        // A listener of another type, or none, leaves the check box hidden and taps unanswered.
        val listener = listener as? Listener
        helper.getView<TextView>(R.id.fav_goods_title).text = data.title
        // A price of "12" shows as "¥12"; a null price leaves the text empty.
        helper.getView<TextView>(R.id.fav_goods_price).text = data.price?.let { "¥$it" }
        helper.getView<CheckBox>(R.id.fav_goods_check).apply {
            visibility = if (listener?.isManaging() == true) View.VISIBLE else View.GONE
            isChecked = data.isSelected
            // Not clickable, so taps reach the row and the selection changes only through the
            // listener.
            isClickable = false
        }
        itemView.setOnClickListener { listener?.onItemClick(data) }
    }
}
