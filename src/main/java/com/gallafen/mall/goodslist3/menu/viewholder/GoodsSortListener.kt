/*
 * Callback for a tap on a sort option, given the option and its row position.
 */
package com.gallafen.mall.goodslist3.menu.viewholder

import com.gallafen.mall.goodslist3.menu.bean.GoodsSortBean

interface GoodsSortListener {
    fun onSortClick(item: GoodsSortBean?, position: Int?)
}
