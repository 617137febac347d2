/*
 * Callback for a tap on a condition option row, given the tapped node and its position.
 */
package com.gallafen.mall.goodslist3.menu.viewholder

import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO

interface ConditionOptionListener {
    fun onOptionClick(item: ConditionOptionNodeDTO?, position: Int)
}
