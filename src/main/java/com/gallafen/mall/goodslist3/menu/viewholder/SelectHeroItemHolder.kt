/*
 * Binds a selectable option row that shows the node's name and an icon loaded through ImageUtils
 * from the node's icon URL. The row's selected state and a check mark both follow the node's
 * selected flag. A tap reports the node, the flag as it was at bind time, and the row position to
 * a ConditionOptionSelectListener.
 */
package com.gallafen.mall.goodslist3.menu.viewholder

import android.view.View
import android.widget.ImageView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO
import com.gallafen.mall.stat.LogViewHolder
import res.LayoutIds
import res.ViewIds

class SelectHeroItemHolder(itemView: View) : LogViewHolder<ConditionOptionNodeDTO>(itemView) {

    companion object {
        private val LAYOUT = LayoutIds.itemSelectHero
        fun getLayoutId(): Int {
            return LAYOUT
        }
    }

    override fun onBindData(data: ConditionOptionNodeDTO?) {
        super.onBindData(data)
        // A null node leaves the row as it was last bound, including its old click listener.
        if (data == null) return
        helper.setText(
            ViewIds.textView,
            data.name
        )
        ImageUtils.loadImage(
            helper.getView<ImageView>(ViewIds.iconImage),
            data.getIconUrl()
        )
        itemView.isSelected = data.isSelected
        val selected: Boolean = data.isSelected
        val checkIv = helper.getView<ImageView>(ViewIds.selectedCheck)
        // GONE frees the check mark's space when the row is not selected.
        checkIv.visibility = if (selected) View.VISIBLE else View.GONE
        // The tap reports the selected value captured at bind time, so it reflects the last bind
        // and not any later change to the node.
        itemView.setOnClickListener {
            (listener as ConditionOptionSelectListener?)?.onOptionSelected(
                data,
                selected,
                itemPosition
            )
        }
    }
}
