/*
 * Binds a title row for the option picker, showing only the node's name in the title text, with no
 * click handling. A null node passes a null name.
 */
package com.gallafen.mall.goodslist3.menu.viewholder

import android.view.View
import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO
import com.gallafen.mall.stat.LogViewHolder
import res.LayoutIds
import res.ViewIds

class SelectHeroTitleHolder(itemView: View) : LogViewHolder<ConditionOptionNodeDTO>(itemView) {

    companion object {
        private val LAYOUT = LayoutIds.itemSelectHeroTitle
        fun getLayoutId(): Int {
            return LAYOUT
        }
    }

    override fun onBindData(data: ConditionOptionNodeDTO?) {
        super.onBindData(data)
        helper.setText(
            ViewIds.titleText,
            data?.name
        )
    }
}
