/*
 * Shows one condition option node as a row, with its name and a selected look on the text, the
 * indicator and the row background. A tap on the row is passed to a ConditionOptionListener along
 * with the node and the row position.
 */
package com.gallafen.mall.goodslist3.menu.viewholder

import android.view.View
import android.widget.TextView
import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import res.LayoutIds
import res.ViewIds

class HeroLeftViewHolder(itemView: View) : ItemViewHolder<ConditionOptionNodeDTO>(itemView) {

    companion object {
        private val LAYOUT_ID = LayoutIds.itemConditionOption

        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }

    override fun onBindItemData(item: ConditionOptionNodeDTO?) {
        super.onBindItemData(data)
        val textview = helper.getView<TextView>(ViewIds.textView)
        textview.text = item?.name
        textview.isSelected = item?.isSelected == true
        // The indicator is shown only when the selected flag is true, and INVISIBLE keeps its
        // space so the layout stays put.
        helper.getView<View>(ViewIds.selectedIndicator).visibility = if (item?.isSelected == true) View.VISIBLE else View.INVISIBLE
        helper.getView<View>(ViewIds.itemBackground).isSelected = item?.isSelected == true
        helper.getItemView()?.setOnClickListener(View.OnClickListener { v ->
            (listener as ConditionOptionListener?)?.onOptionClick(item, getItemPosition())
        })
    }
}
