/*
 * Binds a goods category tab: it shows the tab's name, colors it as selected or normal, and
 * reports exposure once the tab has been seen. The selection is read from the listener's
 * currentItem at bind time, so the colors change only when the tab is bound again.
 */
package com.gallafen.mall.goodslist3.ui.list

import android.view.View
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.mall.goodslist3.bean.GoodsCategoryBean
import com.gallafen.mall.goodslist3.view.GoodsRecyclerTabLayout
import com.gallafen.mall.stat.LogViewHolder

import res.ColorIds
import res.LayoutIds
import res.ViewIds

class TabViewHolder(itemView: View) : LogViewHolder<GoodsCategoryBean>(itemView) {
    private var itemText: TextView = helper.b(ViewIds.tabItemText) as TextView

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        // The listener must be null or a GoodsTabEventListener, because any other type makes this
        // cast throw. The bound item and its position are what get reported.
        val bean = itemData
        (listener as GoodsRecyclerTabLayout.GoodsTabEventListener?)?.exposure(bean, itemPosition)
    }

    override fun onBindData(data: GoodsCategoryBean?) {
        super.onBindData(data)
        itemText.text = data?.name
        changeSelect()
    }

    private fun changeSelect() {
        // If the listener is not a TabEventListener, currentItem is null. The comparison then
        // fails and the tab gets the normal color.
        if (adapterPosition == (listener as? RecyclerTabLayout.TabEventListener)?.currentItem) {
            itemText.setTextColor(
                ResourcesCompat.getColor(
                    context.resources,
                    ColorIds.tabTextSelected,
                    null
                )
            )
        } else {
            itemText.setTextColor(
                ResourcesCompat.getColor(
                    context.resources,
                    ColorIds.tabTextNormal,
                    null
                )
            )
        }
    }

    companion object {
        private val LAYOUT = LayoutIds.goodsTabItem

        fun getLayout(): Int {
            return LAYOUT
        }
    }
}
