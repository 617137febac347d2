/*
 * Draws one My favourites tab with its count, and makes it bold with a visible indicator when it
 * is the tab layout's current item.
 */
package com.gallafen.mall.favorite.holder

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.mall.favorite.model.FavTabBean
import com.gallafen.mall.usercenter.R
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

/** A My-favourites tab: "商品 12", bold when it is the selected tab. */
class FavTabHolder(itemView: View) : ItemViewHolder<FavTabBean>(itemView) {

    override fun onBindItemData(data: FavTabBean) {
        super.onBindItemData(data)
        // A count of 0 shows the bare name, such as "商品"; a count of 12 gives "商品 12".
        helper.getView<TextView>(R.id.fav_tab_name).text =
            if (data.num > 0) "${data.name} ${data.num}" else data.name
        selectedChange()
    }

    /** Redraws the selected look after the selected tab changed. */
    fun selectedChange() {
        // Selected when this row's adapter position equals the listener's current item; with no
        // tab event listener the comparison is against null, so the tab draws unselected.
        val selected = adapterPosition == (listener as? RecyclerTabLayout.TabEventListener)?.currentItem
        helper.getView<TextView>(R.id.fav_tab_name).apply {
            typeface = Typeface.defaultFromStyle(if (selected) Typeface.BOLD else Typeface.NORMAL)
            isSelected = selected
        }
        // INVISIBLE keeps the indicator's space, so the tabs do not shift when the selection
        // moves.
        helper.getView<View>(R.id.fav_tab_indicator).visibility = if (selected) View.VISIBLE else View.INVISIBLE
    }
}
