/*
 * Binds one GoodsHotOptionBean: it shows displayName, or name when that is null, and sets both the
 * text and the row selected to match the bean.
 */
package com.gallafen.mall.goodslist3.ui.list

import android.view.View
import android.widget.TextView
import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import res.ViewIds

/** One quick filter chip: its name, drawn selected when chosen; a tap toggles it. */
class GoodsList3HotOptionViewHolder(itemView: View) : ItemViewHolder<GoodsHotOptionBean>(itemView) {

    override fun onBindItemData(data: GoodsHotOptionBean) {
        super.onBindItemData(data)
        val text = helper.getView<TextView>(ViewIds.hotOptionText)
        text.text = data.displayName ?: data.name
        text.isSelected = data.isSelected
        itemView.isSelected = data.isSelected
        // getData() and itemPosition are read at tap time, so the current item and position are
        // sent. Listeners that are not HotOptionListener get nothing.
        itemView.setOnClickListener {
            (listener as? HotOptionListener)?.onOptionClick(getData(), itemPosition)
        }
    }
}
