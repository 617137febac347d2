/*
 * On each tab selection, shows the expand control only when that group has more than 9 values. It
 * then marks each value selected when its valueId is in the holder's values, and fills the grid
 * according to the current isExpand.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder

import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

import logging.AppLogger

internal class TabSelectListener(private val optionGroups: List<ConditionOptionNodeDTO>?,
    private val holder: ProviderMultiLineupSelectWithExpand
) : RecyclerTabLayout.OnTabSelectedListener {
    override fun onTabSelected(selected: Int, selectedViewHolder: ItemViewHolder<*>?, preSelectedViewHolder: ItemViewHolder<*>?) {
        AppLogger.log("ProviderMultiLineupSelectWithExpand  onTabSelected $selected")
        val node = optionGroups?.get(selected)
        val expand = holder
        expand.showExpand(expand.checkExpand(node?.childList))
        //  更新被选中的value条目item id
        node?.childList?.forEach {
            it.isSelected = it.valueId in  holder.values
        }
        // The click handler is replaced on each selection, so it always acts on the most recently
        // selected group. isExpand flips even when the group cannot expand.
        holder.expandLayout?.setOnClickListener {
            holder.isExpand = !holder.isExpand
            if (holder.checkExpand(node?.childList)) {
                holder.changeExpandStatus()
            }
            holder.setDataValueAdapter(node?.childList, holder.isExpand)
        }
        holder.setDataValueAdapter(node?.childList, holder.isExpand)
    }
}
