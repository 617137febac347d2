package com.gallafen.mall.goodslist3.menu

import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO

/** The options chosen in the full option dialog (null when it was closed without choosing). */
interface ConditionOptionsCallback {
    fun onOptionsSelected(data: List<ConditionOptionNodeDTO>?)
}
