/*
 * Callback for picking a condition option, given the node, whether it is currently selected, and
 * its row position.
 */
package com.gallafen.mall.goodslist3.menu.viewholder

import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO

interface ConditionOptionSelectListener {
    fun onOptionSelected(
        optionNodeDTO: ConditionOptionNodeDTO?,
        currentSelected: Boolean,
        pos: Int
    )
}
